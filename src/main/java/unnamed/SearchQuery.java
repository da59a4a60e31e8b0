package unnamed;

/**
 * What the nickname page searches for: a part of a player's nickname.
 */
public class SearchQuery {

    public final String text;

    public SearchQuery(String text) {
        this.text = text == null ? "" : text.trim();
    }

    public String getText() {
        return text;
    }
}
