/*
 * Converts a lock pattern between a list of cells and its stored string, and compares a drawn
 * pattern with a stored one. Each cell becomes the index row*3+column on a three-column grid.
 * patternToString always writes the bracketed Arrays.toString form, while stringToPattern also
 * accepts a raw string whose bytes are the indices. The constructor fills the static context and
 * preference fields, so every instance shares them.
 */
package com.zalraria.ui.module.login.lockpattern.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalraria.ui.module.login.lockpattern.view.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utilities for the lock patten and its settings.
 */
public class LockPatternUtils {

	/**
	 * Static, so each new instance overwrites the context held for all callers.
	 */
	private static Context mContext;
	
	private static SharedPreferences preference;
	
    public LockPatternUtils(Context context) {
       
        this.mContext = context;
        
        preference = PreferenceManager.getDefaultSharedPreferences(mContext); 
    }
    
    /**
     * Returns -1 when no password is stored (null or empty), 1 when the pattern matches and 0
     * otherwise.
     */
    public static int checkPattern(List<Cell> pattern, String password) {
		if(password == null || password.equals("")){
			return -1;
		}
		// A match requires the stored string to be in the exact bracketed form produced by
		// patternToString, including the comma-space separators.
		return (password.equals(patternToString(pattern))) ? 1 : 0;
	}
    
    public static String patternToString(List<Cell> pattern) {
        // An empty string never equals a non-empty stored password, so a null pattern yields 0 in
        // checkPattern.
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            Cell cell = pattern.get(i);
            // For example, row 1, column 2 gives 1*3+2 = 5.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        // Cells (0,0), (1,1), (2,2) give "[0, 4, 8]".
        return Arrays.toString(res);
    }
    
    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();

        // "[]" yields an empty list. A part that is not a number makes Byte.parseByte throw
        // NumberFormatException, and a null string throws at startsWith.
        if (string.startsWith("[") && string.endsWith("]")) {
            String body = string.substring(1, string.length() - 1).trim();
            if (body.length() > 0) {
                for (String part : body.split(",")) {
                    byte b = Byte.parseByte(part.trim());
                    // Reverses the index, for example 5 gives row 5/3 = 1 and column 5%3 = 2.
                    result.add(Cell.of(b / 3, b % 3));
                }
            }
            return result;
        }

        // Without brackets, each byte of the string's default-charset encoding is taken directly
        // as a cell index.
        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(Cell.of(b / 3, b % 3));
        }
        return result;
    }
}
