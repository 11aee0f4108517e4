/*
 * Builds the game's Swing window and wires it to a GameEngine, all on the event dispatch thread.
 * The view paints by handing its Graphics2D to the engine. Its mouse and key listeners turn AWT
 * events into PointerEvent and KeyInputEvent objects for the engine's dispatchers. Minimising the
 * window sets GameplayScreen.paused, and restoring it clears the flag. Once the window shows, the
 * view is published in Device.view and run starts the game and its 30 ms frame timer.
 */
package dormerix;

import dormerix.gameplay.GameEngine;
import dormerix.gameplay.GameplayScreen;
import dormerix.platform.Device;
import dormerix.platform.KeyInputEvent;
import dormerix.platform.PointerEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Opens the game's window and runs the game in it.
 */
public final class Main {
    public static void main(String[] args) {
        // The engine is built here, and run's Swing timer also fires on this thread, so frames,
        // painting and input all happen on one thread.
        SwingUtilities.invokeLater(() -> {
            GameEngine game = new GameEngine();
            JComponent view = new JComponent() {
                protected void paintComponent(Graphics g) {
                    game.draw((Graphics2D) g);
                }
            };
            view.setPreferredSize(new Dimension(Device.screenWidth, Device.screenHeight));
            // Without focus the key listener gets no events; focus is asked for at the end, once
            // the window is visible.
            view.setFocusable(true);
            view.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Type 1 is a press and type 2 a release; the menus act on the press alone.
                    game.dispatchPointer(new PointerEvent(1, e.getX(), e.getY()));
                }

                public void mouseReleased(MouseEvent e) {
                    game.dispatchPointer(new PointerEvent(2, e.getX(), e.getY()));
                }
            });
            view.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    game.dispatchKey(new KeyInputEvent(e.getKeyCode(), true));
                }

                public void keyReleased(KeyEvent e) {
                    game.dispatchKey(new KeyInputEvent(e.getKeyCode(), false));
                }
            });

            JFrame window = new JFrame("dormerix");
            window.addWindowListener(new WindowAdapter() {
                public void windowIconified(WindowEvent e) {
                    GameplayScreen.paused = true;
                }

                public void windowDeiconified(WindowEvent e) {
                    GameplayScreen.paused = false;
                }
            });
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.setResizable(false);
            window.add(view);
            window.pack();
            window.setVisible(true);
            view.requestFocusInWindow();

            // Set before run, because its timer repaints Device.view on every tick.
            Device.view = view;
            game.run("/texts.properties");
        });
    }
}
