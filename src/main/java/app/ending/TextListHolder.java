/*
 * Holds a mutable list of strings, created empty and exposed as a public field.
 */
package app.ending;

import java.util.ArrayList;

public class TextListHolder {
    public ArrayList<String> items;
    public TextListHolder() {
        items=new ArrayList<>();
    }
}
