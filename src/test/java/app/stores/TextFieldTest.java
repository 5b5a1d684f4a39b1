package app.stores;

import app.TestGame;
import app.gui.widget.TextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class TextFieldTest {
    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    private static void type(TextField field, String text) {
        // Key code 0, so only the typed character acts.
        for (char c : text.toCharArray()) field.textboxKeyTyped(c, 0);
    }

    private static void key(TextField field, int keyCode) {
        // Character 0, so only the key code acts.
        field.textboxKeyTyped((char) 0, keyCode);
    }

    @Test
    void editsMovesSelectsAndUsesTheClipboard() throws Exception {
        TestGame.start(dir);
        TextField field = new TextField(TestGame.mc.fontRendererObj, 0, 0, 200, 20);
        type(field, "hello world");
        assertEquals("", field.getText()); // not focused
        field.setFocused(true);
        type(field, "hello world");
        // Worked example: backspace leaves "hello worl" with the cursor at 10. Four lefts bring it
        // to 6, before "w", and DELETE removes the "w".
        key(field, Keyboard.KEY_BACK);
        for (int i = 0; i < 4; i++) key(field, Keyboard.KEY_LEFT);
        key(field, Keyboard.KEY_DELETE);
        assertEquals("hello orl", field.getText());

        // The field reads modifiers from the keyboard state, so Ctrl and Shift are held through
        // console key lines and not passed in.
        TestGame.run("key LCONTROL down");
        // From 6, at the start of "orl", Ctrl+Left jumps to the start of "hello" (0), and
        // Ctrl+Right jumps back past the space to 6.
        key(field, Keyboard.KEY_LEFT);
        assertEquals(0, field.getCursorPosition());
        key(field, Keyboard.KEY_RIGHT);
        assertEquals(6, field.getCursorPosition());
        TestGame.run("key LCONTROL up", "key LSHIFT down");
        // Shift plus three rights selects 6 to 9, which is "orl".
        for (int i = 0; i < 3; i++) key(field, Keyboard.KEY_RIGHT);
        TestGame.run("key LSHIFT up");
        assertEquals("orl", field.getSelectedText());
        // Characters 24, 22, 1 and 3 are what Ctrl+X, V, A and C type. Cutting leaves "hello "
        // with the cursor at 6, and two pastes add "orl" twice.
        field.textboxKeyTyped((char) 24, Keyboard.KEY_X); // cut
        field.textboxKeyTyped((char) 22, Keyboard.KEY_V); // paste
        field.textboxKeyTyped((char) 22, Keyboard.KEY_V);
        assertEquals("hello orlorl", field.getText());
        field.textboxKeyTyped((char) 1, Keyboard.KEY_A); // select all
        field.textboxKeyTyped((char) 3, Keyboard.KEY_C); // copy
        // HOME drops the select-all selection and moves to 0, so the paste goes in front of the
        // whole copied text.
        key(field, Keyboard.KEY_HOME);
        field.textboxKeyTyped((char) 22, Keyboard.KEY_V);
        assertEquals("hello orlorlhello orlorl", field.getText());
    }

    @Test
    void textStaysWithinTheMaximumLength() throws Exception {
        TestGame.start(dir);
        TextField field = new TextField(TestGame.mc.fontRendererObj, 0, 0, 200, 20);
        field.setFocused(true);
        field.setMaxStringLength(8);
        // setText cuts the text to the 8 character maximum.
        field.setText("hello world");
        assertEquals("hello wo", field.getText());
        // At full length a typed character is dropped.
        type(field, "x");
        assertEquals("hello wo", field.getText());
        // a selection made leftwards is replaced by what is typed
        TestGame.run("key LSHIFT down");
        key(field, Keyboard.KEY_LEFT);
        key(field, Keyboard.KEY_LEFT);
        TestGame.run("key LSHIFT up");
        // "wo" is replaced: "hello " plus "xyz" would be 9 characters, so the "z" is dropped.
        type(field, "xyz");
        assertEquals("hello xy", field.getText());
        // a shorter maximum brings the cursor back within the text
        field.setMaxStringLength(5);
        // The text is cut to "hello" and the cursor to 5, so backspace removes the "o".
        key(field, Keyboard.KEY_BACK);
        assertEquals("hell", field.getText());
    }
}
