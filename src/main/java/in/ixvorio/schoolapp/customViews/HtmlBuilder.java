/*
 * Collects HTML in a buffer: open and close write b or i tags, append adds escaped text, and build
 * parses the buffer into styled text. Tags are written exactly as asked, so each open needs a
 * matching close in nesting order.
 */
package in.ixvorio.schoolapp.customViews;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Builds styled text by opening and closing bold or italic runs around appended text.
 */
public class HtmlBuilder {

    public enum Type {
        BOLD("b"), ITALIC("i");

        private final String tag;

        Type(String tag) {
            this.tag = tag;
        }
    }

    private final StringBuilder html = new StringBuilder();

    public HtmlBuilder open(Type type) {
        html.append('<').append(type.tag).append('>');
        return this;
    }

    public HtmlBuilder close(Type type) {
        html.append("</").append(type.tag).append('>');
        return this;
    }

    public HtmlBuilder append(String text) {
        // Escaping keeps markup characters as plain text; "a<b" is stored as "a&lt;b" and shows as
        // written.
        html.append(TextUtils.htmlEncode(text));
        return this;
    }

    public Spanned build() {
        return Html.fromHtml(html.toString());
    }
}
