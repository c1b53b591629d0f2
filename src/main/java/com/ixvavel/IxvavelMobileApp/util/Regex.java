package com.ixvavel.IxvavelMobileApp.util;

import java.util.regex.Pattern;

/**
 * Checks on text that the user types.
 */
public class Regex {

    /**
     * Any character that would start or end HTML markup. Posts and comments are shown through
     * Html.fromHtml, so text holding them is refused.
     */
    private static final Pattern MARKUP_CHARACTERS = Pattern.compile("[<>]");

    /**
     * A comment, post or description is correct when it holds no '<' or '>'. Empty text is
     * correct too, so callers check for emptiness themselves; null counts as empty.
     */
    public static boolean checkIfCommentIsCorrect(String comment) {
        return comment == null || !MARKUP_CHARACTERS.matcher(comment).find();
    }
}
