package aplicacion.mod;

import api.html2.ContentItem;

import componentes.galerias.model.CreateContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The content items that the html2 walk collects from the last page it read.
 */
public class ContentStore {
    public static List<ContentItem> items = new ArrayList<>();
    public static List<CreateContentItem> galleryItems = new ArrayList<>();
}
