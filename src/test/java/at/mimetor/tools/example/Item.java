package at.mimetor.tools.example;

import at.mimetor.tools.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

/**
 * Example entity with a generated id, a version and a title that must not be
 * null.
 * 
 */
@Entity
@NamedQueries({
        @NamedQuery(name = Item.BY_TITLE, query = "select i from Item i where i.title = :title"),
        @NamedQuery(name = Item.RETITLE, query = "update Item i set i.title = :newTitle where i.title = :title") })
public class Item extends AbstractEntity {

    /**
     * Name of the query that selects the items by title.
     */
    public static final String BY_TITLE = "Item.byTitle";

    /**
     * Name of the bulk update that changes a title.
     */
    public static final String RETITLE = "Item.retitle";

    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 5021406254193512043L;

    /**
     * The generated id.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * The version for optimistic locking.
     */
    @Version
    private long version;

    /**
     * The title.
     */
    @NotNull
    private String title;

    /**
     * Creates an item without title.
     */
    public Item() {
    }

    /**
     * Creates an item.
     * 
     * @param title
     *            the title
     */
    public Item(final String title) {
        this.title = title;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return this.id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title
     *            the title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Item[" + this.id + ", v" + this.version + ", " + this.title + "]";
    }

}
