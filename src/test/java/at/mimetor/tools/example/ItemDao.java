package at.mimetor.tools.example;

import at.mimetor.tools.dao.GenericDaoImpl;

import javax.enterprise.context.Dependent;

/**
 * DAO of {@link Item}.
 * 
 */
@Dependent
public class ItemDao extends GenericDaoImpl<Item, Long> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<Item> getManagedClass() {
        return Item.class;
    }

    /**
     * Finds the one item with the given title.
     * 
     * @param title
     *            the title
     * @return the item, or {@code null} if there is none
     */
    public Item findByTitle(final String title) {
        return getSingleResult(createNamedQuery(Item.BY_TITLE).setParameter("title", title).getResultList());
    }

}
