package at.mimetor.tools.dao;

import at.mimetor.tools.model.AbstractBaseEntity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * Generically-typed DAO base class that encapsulates basic data access
 * operations.
 * 
 * @param <ENTITY>
 *            Represents a model class for which this DAO is being created.
 * @param <ID>
 *            Represents an ID class for corresponding model class (or parent
 *            model class if model class is part of composite key).
 * 
 */
public interface GenericDao<ENTITY extends AbstractBaseEntity, ID extends Serializable> {
    /**
     * Gets the current persistent state of an entity instance.
     * 
     * @param id
     *            The id of the entity instance.
     * @return an ENTITY instance or {@code null}.
     * 
     * @see EntityManager#find(Class, Object)
     */
    ENTITY getById(ID id);

    /**
     * Gets an instance whose state may be lazily fetched. If the requested
     * instance does not exist in the database, the
     * {@code javax.persistence.EntityNotFoundException} is thrown when the
     * instance state is first accessed. (The persistence provider runtime is
     * permitted to throw the {@code javax.persistence.EntityNotFoundException}
     * when {@code getReference} is called.) The application should not expect
     * that the instance state will be available upon detachment, unless it was
     * accessed by the application while the entity manager was open.
     * 
     * @param id
     *            The id of the entity instance.
     * @return an ENTITY instance or {@code null}.
     * 
     * @see EntityManager#getReference(Class, Object)
     */
    ENTITY getReferenceByID(ID id);

    /**
     * Persist the state of an entity instance.
     * 
     * @param object
     *            A managed entity instance which should be stored.
     * @return the saved entity instance.
     */
    ENTITY save(ENTITY object);

    /**
     * Merges the state of a detached entity instance.
     * 
     * @param object
     *            The detached entity instance.
     * @return the managed entity instance.
     * @throws OptimisticLockException
     */
    ENTITY update(ENTITY object);

    /**
     * Remove the entity instance.
     * 
     * @param object
     *            The managed entity instance which should be deleted.
     */
    void delete(ENTITY object);
    
    /**
     * Remove the entity instance.
     * 
     * @param id
     *            The id of the entity instance which should be deleted.
     */
    void delete(ID id);
    
    /**
     * Load all instances of the managed class of this DAO.
     * 
     * @return the all entities.
     */
    List<ENTITY> loadAll();

    /**
     * Synchronize the persistence context to the underlying database.
     * 
     * @see EntityManager#flush()
     */
    void flush();

    /**
     * Clear the persistence context, causing all managed entities to become
     * detached. Changes made to entities that have not been flushed to the
     * database will not be persisted.
     * 
     * @see EntityManager#clear()
     */
    void clear();
    
    /**
     * Return the class of the managed entity.
     * 
     * @return the class of the managed entity
     */
    Class<ENTITY> getManagedClass();

    /**
     * Fetch references by an named query.
     * 
     * @param querySpec
     *            the query specification
     * @param <R>
     *            the result type
     * @return the query result
     */
    <R> R querySingle(final QuerySpecification<R, ENTITY> querySpec);

    /**
     * Fetch references by an named query.
     * 
     * @param querySpec
     *            the query specification
     * @return the query results
     */
    <R> List<R> query(final QuerySpecification<R, ENTITY> querySpec);

    /**
     * Executes an bulk change.
     * 
     * @param querySpec
     *            the bulk query specifications
     * @return the number of affected datasets
     */
    Integer bulkQuery(final QuerySpecification<Integer, ENTITY> querySpec);

    /**
     * Every default operation in GenericDaoBaseImpl goes through this manager: reads use find and
     * getReference, and save, update and delete flush through it. An implementation must return
     * the manager of the current persistence context, since entities passed to save, update or
     * delete are only managed within the context they belong to. clear() on this manager detaches
     * every managed entity, not just those of this DAO's class, so other DAOs sharing the same
     * manager see their entities detached too.
     */
    EntityManager getEntityManager();

}
