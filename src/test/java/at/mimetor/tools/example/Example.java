package at.mimetor.tools.example;

import javax.persistence.EntityTransaction;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * Short example: Weld SE builds the {@link ItemDao}, which then saves, loads,
 * queries, updates and deletes items in an H2 database in memory.
 * 
 */
public final class Example {

    /**
     * Not to be instantiated.
     */
    private Example() {
    }

    /**
     * Runs the example.
     * 
     * @param args
     *            not used
     */
    public static void main(final String[] args) {
        try (WeldContainer container = new Weld().initialize()) {
            final ItemDao dao = container.select(ItemDao.class).get();
            final EntityTransaction tx = dao.getEntityManager().getTransaction();
            tx.begin();
            for (final String title : new String[] { "apple", "pear", "plum" }) {
                System.out.println("saved:   " + dao.save(new Item(title)));
            }
            tx.commit();
            dao.clear();
            System.out.println("all:     " + dao.loadAll());
            final Item pear = dao.querySingle(new ItemQuery<>(Item.BY_TITLE, Item.class).with("title", "pear"));
            System.out.println("found:   " + pear);
            dao.clear();
            pear.setTitle("quince");
            tx.begin();
            System.out.println("updated: " + dao.update(pear));
            dao.delete(dao.findByTitle("plum").getId());
            tx.commit();
            System.out.println("deleted: plum");
            System.out.println("all:     " + dao.loadAll());
        }
    }

}
