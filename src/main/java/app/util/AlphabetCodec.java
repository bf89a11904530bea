/*
 * Maps each byte of a string to the decimal index of its matching entry in a sixteen-entry
 * character table, and maps each digit of a string back to the table entry at that index.
 */
package app.util;

import android.text.TextUtils;

/**
 * Converts between digit strings and characters of a fixed alphabet.
 */

public class AlphabetCodec {
    public static final char[] alphabet = {
            65, 105, 53, 57, 67, 55, 68,
            107, 66, 106, 48, 108, 109, 78, 79, 80
    };

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String encodeToIndices(String input) {
        if (TextUtils.isEmpty(input)) return null;

        byte[] bytes = input.getBytes();
        StringBuilder encoded = new StringBuilder();

        for (byte b : bytes) {
            // A byte that matches no entry adds nothing. Indices 10 to 15 append two digits, so a
            // match at index 12 appends "12".
            for (int i = 0; i < alphabet.length; i++) {
                if (alphabet[i] == b) {
                    encoded.append(i);
                }
            }
        }

        return encoded.toString();
    }

    public static String decodeFromAlphabet(String encoded) {
        if (TextUtils.isEmpty(encoded)) return null;

        byte[] bytes = encoded.getBytes();
        StringBuilder decoded = new StringBuilder();

        for (byte b : bytes) {
            // Subtracting 48 turns '0'..'9' into 0..9. A byte outside 48..63 throws
            // ArrayIndexOutOfBoundsException.
            decoded.append(alphabet[b - 48]);
        }

        return decoded.toString();
    }
}
