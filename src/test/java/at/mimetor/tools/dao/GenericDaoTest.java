/*
 * Tests the generic DAO through its Item subclass, one behaviour per test, each checking both
 * results and error cases. setUp builds a fresh Weld container, so each test gets its own
 * application-scoped EntityManagerProducer and a new manager, and then opens a transaction that
 * every write joins. Most tests detach entities with clear before reading again, so that the read
 * reaches the database instead of returning the instance still held in the persistence context.
 * tearDown rolls back and shuts down.
 */
package at.mimetor.tools.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import at.mimetor.tools.example.EntityManagerProducer;
import at.mimetor.tools.example.Item;
import at.mimetor.tools.example.ItemDao;
import at.mimetor.tools.example.ItemQuery;

import javax.persistence.EntityNotFoundException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.OptimisticLockException;
import javax.persistence.PersistenceException;
import javax.persistence.PersistenceUnitUtil;
import javax.validation.ConstraintViolationException;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the jobs of the DAO through a {@link ItemDao} that Weld SE builds, on
 * Hibernate and H2 in memory. Each test starts its own container and database
 * and runs in one transaction that is rolled back at its end.
 * 
 */
public class GenericDaoTest {

    /**
     * Unknown id.
     */
    private static final Long UNKNOWN = 999L;

    /**
     * The CDI container.
     */
    private WeldContainer container;

    /**
     * The DAO built by the container.
     */
    private ItemDao dao;

    /**
     * Starts the container, takes the DAO and begins a transaction.
     */
    @Before
    public void setUp() {
        // A new container per test also gives a new producer, and with it a new manager, so no
        // entity state leaks from one test into the next.
        this.container = new Weld().initialize();
        this.dao = this.container.select(ItemDao.class).get();
        // DAO writes and flushes need this open transaction; tearDown rolls it back, so nothing a
        // test writes is committed.
        this.dao.getEntityManager().getTransaction().begin();
    }

    /**
     * Rolls back and shuts the container down.
     */
    @After
    public void tearDown() {
        // Rolling back a transaction that is not active throws IllegalStateException, so the call
        // is guarded.
        if (this.dao.getEntityManager().getTransaction().isActive()) {
            this.dao.getEntityManager().getTransaction().rollback();
        }
        // Shutdown destroys the producer, whose close method closes the manager and factory, so
        // the rollback has to come first.
        this.container.shutdown();
    }

    /**
     * Saves a new item.
     */
    private Item saved(final String title) {
        return this.dao.save(new Item(title));
    }

    /**
     * Saves a new item and detaches it.
     */
    private Item detached(final String title) {
        final Item item = saved(title);
        // Clearing detaches everything; the returned item keeps its generated id but is no longer
        // managed.
        this.dao.clear();
        return item;
    }

    /**
     * Specification of the items with a title.
     */
    private static ItemQuery<Item> byTitle(final String title) {
        // The parameter name "title" must match the :title placeholder in the named query.
        return new ItemQuery<>(Item.BY_TITLE, Item.class).with("title", title);
    }

    /**
     * Injection of the DAO and its entity manager.
     */
    @Test
    public void injectsTheProducedManager() {
        final EntityManagerProducer producer = this.container.select(EntityManagerProducer.class).get();
        // Same instance, not just an equal one: the DAO's qualified injection point received the
        // producer's manager.
        assertSame(producer.getEntityManager(), this.dao.getEntityManager());
        assertEquals(Item.class, this.dao.getManagedClass());
    }

    /**
     * Save.
     */
    @Test
    public void savePersistsAndFlushes() {
        final Item item = new Item("a");
        assertSame(item, this.dao.save(item));
        assertNotNull(item.getId());
        // Without the clear, getById would return the same cached instance, and the read would
        // prove nothing about the database.
        this.dao.clear();
        assertEquals("a", this.dao.getById(item.getId()).getTitle());
    }

    /**
     * Save: errors.
     */
    @Test
    public void saveRejectsNullAndInvalidEntity() {
        assertThrows(IllegalArgumentException.class, () -> this.dao.save(null));
        // The no-argument Item has a null title, which breaks @NotNull; on save the violation
        // surfaces directly, not wrapped.
        assertThrows(ConstraintViolationException.class, () -> this.dao.save(new Item()));
    }

    /**
     * Find, and an unknown id.
     */
    @Test
    public void getByIdFindsEntityOrNull() {
        final Long id = detached("a").getId();
        assertEquals("a", this.dao.getById(id).getTitle());
        assertNull(this.dao.getById(UNKNOWN));
    }

    /**
     * Reference.
     */
    @Test
    public void getReferenceLoadsOnFirstAccess() {
        final Long id = detached("a").getId();
        final PersistenceUnitUtil util = this.dao.getEntityManager().getEntityManagerFactory()
                .getPersistenceUnitUtil();
        final Item reference = this.dao.getReferenceByID(id);
        // The reference is an unloaded proxy; reading the title below is what triggers the load.
        assertFalse(util.isLoaded(reference));
        assertEquals("a", reference.getTitle());
        assertTrue(util.isLoaded(reference));
    }

    /**
     * Reference: unknown id.
     */
    @Test
    public void getReferenceOfUnknownIdFailsOnAccess() {
        // No error yet for the unknown id; the failure only comes when the proxy is first read.
        final Item reference = this.dao.getReferenceByID(UNKNOWN);
        assertThrows(EntityNotFoundException.class, reference::getTitle);
    }

    /**
     * Update.
     */
    @Test
    public void updateMergesAndFlushes() {
        final Item item = detached("a");
        item.setTitle("b");
        final Item managed = this.dao.update(item);
        // update returns the managed copy, while the passed item itself stays detached.
        assertTrue(this.dao.getEntityManager().contains(managed));
        this.dao.clear();
        assertEquals("b", this.dao.getById(item.getId()).getTitle());
    }

    /**
     * Update: errors.
     */
    @Test
    public void updateRejectsNullStaleAndInvalidEntity() {
        assertThrows(IllegalArgumentException.class, () -> this.dao.update(null));

        // The detached copy holds the old version; loading, changing and flushing a managed copy
        // raises the version in the database, so merging the stale copy then fails its version
        // check.
        final Item stale = detached("a");
        this.dao.getById(stale.getId()).setTitle("b");
        this.dao.flush();
        assertThrows(OptimisticLockException.class, () -> this.dao.update(stale));

        final Item invalid = detached("c");
        invalid.setTitle(null);
        // Unlike save, update reports the @NotNull violation wrapped in a PersistenceException, so
        // the test checks the cause.
        final PersistenceException e = assertThrows(PersistenceException.class, () -> this.dao.update(invalid));
        assertTrue(e.getCause() instanceof ConstraintViolationException);
    }

    /**
     * Delete an entity.
     */
    @Test
    public void deleteRemovesEntity() {
        final Item item = saved("a");
        this.dao.delete(item);
        this.dao.clear();
        assertNull(this.dao.getById(item.getId()));
    }

    /**
     * Delete an entity: errors.
     */
    @Test
    public void deleteRejectsNullAndUnmanagedEntity() {
        assertThrows(IllegalArgumentException.class, () -> this.dao.delete((Item) null));
        final Item item = detached("a");
        // Delete requires a managed entity; a detached one is rejected.
        assertThrows(PersistenceException.class, () -> this.dao.delete(item));
    }

    /**
     * Delete by id.
     */
    @Test
    public void deleteByIdRemovesEntity() {
        final Long id = detached("a").getId();
        this.dao.delete(id);
        this.dao.clear();
        assertNull(this.dao.getById(id));
    }

    /**
     * Delete by id: errors.
     */
    @Test
    public void deleteByIdRejectsNullAndUnknownId() {
        assertThrows(IllegalArgumentException.class, () -> this.dao.delete((Long) null));
        // An id with no row is rejected like a null id rather than ignored.
        assertThrows(IllegalArgumentException.class, () -> this.dao.delete(UNKNOWN));
    }

    /**
     * Load all, and an empty table.
     */
    @Test
    public void loadAllReturnsEveryRowOrEmptyList() {
        // Empty at the start because each test has its own fresh in-memory database.
        assertTrue(this.dao.loadAll().isEmpty());
        saved("a");
        saved("b");
        assertEquals(2, this.dao.loadAll().size());
    }

    /**
     * Flush and clear.
     */
    @Test
    public void flushWritesAndClearDetaches() {
        final Item item = saved("a");
        item.setTitle("b");
        // The flush writes "b"; "c" is set afterwards and never flushed, so clear discards it and
        // the reload reads "b".
        this.dao.flush();
        item.setTitle("c");
        this.dao.clear();
        assertFalse(this.dao.getEntityManager().contains(item));
        assertEquals("b", this.dao.getById(item.getId()).getTitle());
    }

    /**
     * Named query.
     */
    @Test
    public void namedQueriesReturnListAndSingleResult() {
        saved("a");
        saved("a");
        saved("b");
        // Two items are titled "a" and one "b", so the list holds two rows and the single-result
        // lookup finds exactly one.
        assertEquals(2, this.dao.query(byTitle("a")).size());
        assertEquals("b", this.dao.querySingle(byTitle("b")).getTitle());
    }

    /**
     * Named query: errors.
     */
    @Test
    public void querySingleGivesNullForNoRowAndFailsForMany() {
        saved("a");
        saved("a");
        // No match gives null, while two matches for "a" raise NonUniqueResultException.
        assertNull(this.dao.querySingle(byTitle("x")));
        assertThrows(NonUniqueResultException.class, () -> this.dao.querySingle(byTitle("a")));
        assertThrows(IllegalArgumentException.class, () -> this.dao.query(null));
        assertThrows(IllegalArgumentException.class, () -> this.dao.querySingle(null));
    }

    /**
     * Bulk change, and a null specification.
     */
    @Test
    public void bulkQueryReturnsChangedRows() {
        saved("a");
        saved("a");
        saved("b");
        // Only the two "a" rows match, so the update count is 2, returned as an Integer because
        // that is the result class given.
        assertEquals(Integer.valueOf(2), this.dao.bulkQuery(
                new ItemQuery<>(Item.RETITLE, Integer.class).with("title", "a").with("newTitle", "c")));
        // The bulk update changes the database directly; the managed items would still show "a",
        // so they are detached before querying.
        this.dao.clear();
        assertEquals(2, this.dao.query(byTitle("c")).size());
        assertThrows(IllegalArgumentException.class, () -> this.dao.bulkQuery(null));
    }

    /**
     * Subclass helpers, and their errors.
     */
    @Test
    public void subclassFinderUsesNamedQueryAndSingleResult() {
        saved("a");
        saved("a");
        saved("b");
        assertEquals("b", this.dao.findByTitle("b").getTitle());
        assertNull(this.dao.findByTitle("x"));
        // The subclass helper goes through getSingleResult on a result list, and for two rows the
        // test expects a RuntimeException carrying this exact message.
        final RuntimeException e = assertThrows(RuntimeException.class, () -> this.dao.findByTitle("a"));
        assertEquals("non-unique attribute", e.getMessage());
    }

}
