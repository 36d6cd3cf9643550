package componentes.galerias.model;

/**
 * One entry of an article's gallery.
 */
public class CreateContentItem {
    private String type;
    private String content;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
