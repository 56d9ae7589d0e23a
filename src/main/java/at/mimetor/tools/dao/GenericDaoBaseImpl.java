/*
 * Implements the DAO operations on a JPA EntityManager and an entity class, both supplied by
 * subclasses through getEntityManager and getManagedClass, which every method calls again each
 * time. The write operations persist, merge or remove and then flush at once, so database and
 * validation errors surface inside the call. A PersistenceException whose cause is a bean
 * validation ConstraintViolationException is unwrapped so callers receive the violation itself.
 * Named queries are built by createQuery, which asks the QuerySpecification for the query name and
 * result class and then lets it bind its own parameters.
 */
package at.mimetor.tools.dao;

import at.mimetor.tools.model.AbstractBaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.OptimisticLockException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base DAO implementation of {@link GenericDao}. Contains implementation of
 * basic CRUD operations.
 * 
 * @param <ENTITY>
 *            Represents a model class for which this DAO is being created.
 * @param <ID>
 *            Represents an ID class for corresponding model class (or parent
 *            model class if model class is part of composite key).
 * 
 */
public abstract class GenericDaoBaseImpl<ENTITY extends AbstractBaseEntity, ID extends Serializable> implements
        GenericDao<ENTITY, ID> {

    /**
     * One logger shared by every subclass, so all messages appear under this base class rather
     * than the concrete DAO.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GenericDaoBaseImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public ENTITY getById(final ID id) {
        LOG.debug("suche {} via id {}", getManagedClass(), id);
        // find yields null when no row has this id, which delete(ID) relies on to report a missing
        // entity.
        return getEntityManager().find(getManagedClass(), id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ENTITY getReferenceByID(final ID id) {
        LOG.debug("lade referenz zu {} mit id {}", getManagedClass(), id);
        return getEntityManager().getReference(getManagedClass(), id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ENTITY save(final ENTITY object) {
        LOG.debug("speichern von {} {}", getManagedClass(), object);
        // Rejects null up front so the caller gets an IllegalArgumentException with a message
        // instead of a provider error.
        if (object == null) {
            throw new IllegalArgumentException("object to persist must no be null");
        }
        getEntityManager().persist(object);
        try {
            // Flushing forces the INSERT now, so constraint and validation failures are raised by
            // save itself; the returned object is the same instance, now managed.
            getEntityManager().flush();
        } catch (final PersistenceException e) {
            handleNestedConstraintViolationException(e);
        }
        return object;
    }

    /**
     * Always throws, either the nested ConstraintViolationException or the original exception, so
     * control never returns to the caller.
     */
    private void handleNestedConstraintViolationException(final PersistenceException e) {
        if (e.getCause() instanceof ConstraintViolationException) {
            throw (ConstraintViolationException) e.getCause();
        } else {
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ENTITY update(final ENTITY object) {
        LOG.debug("updaten von {} {}", getManagedClass(), object);
        if (object == null) {
            throw new IllegalArgumentException("object to update must no be null");
        }
        try {
            // merge returns a managed copy while the passed object stays detached, so callers must
            // keep using the returned instance.
            final ENTITY result = getEntityManager().merge(object);
            getEntityManager().flush();
            return result;
        } catch (final OptimisticLockException exc) {
            LOG.error("exception on update", exc);
            throw exc;
        } catch (final PersistenceException exc) {
            handleNestedConstraintViolationException(exc);
            // Never reached because the helper always throws; it only meets Java's rule that every
            // path returns a value.
            return null;
        } catch (final Exception exc) {
            // Any non-persistence failure from merge or flush is logged and wrapped in a
            // PersistenceException.
            LOG.error("exception on update", exc);
            throw new PersistenceException("exception on update", exc);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(final ENTITY object) {
        LOG.debug("loeschen von {} {}", getManagedClass(), object);
        if (object == null) {
            throw new IllegalArgumentException("object to delete must no be null");
        }
        try {
            // remove requires a managed instance; any failure, including one from flush, is
            // wrapped as a PersistenceException without unwrapping constraint violations.
            getEntityManager().remove(object);
            getEntityManager().flush();
        } catch (final Exception e) {
            throw new PersistenceException("exception on delete", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(final ID id) {
        LOG.debug("loeschen von {} {}", getManagedClass(), id);
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        ENTITY entity = null;
        try {
            // Loading first makes the entity managed so remove can accept it; a lookup failure is
            // wrapped, while a missing row becomes an IllegalArgumentException below.
            entity = getById(id);
        } catch (final Exception e) {
            throw new PersistenceException("exception on delete", e);
        }
        if (entity == null) {
            throw new IllegalArgumentException("no entity with id " + id + " available");
        }
        try {
            // delete(ENTITY) already wraps its failures, so an error here arrives as a
            // PersistenceException nested inside another.
            delete(entity);
        } catch (final Exception e) {
            throw new PersistenceException("exception on delete", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ENTITY> loadAll() {
        LOG.debug("laden aller {}", getManagedClass());
        // Builds a criteria query selecting every row of the managed class with no filter and no
        // ordering.
        final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        final CriteriaQuery<ENTITY> cq = cb.createQuery(getManagedClass());
        final Root<ENTITY> root = cq.from(getManagedClass());
        cq.select(root);
        final TypedQuery<ENTITY> query = getEntityManager().createQuery(cq);
        return query.getResultList();
    }

    @Override
    public void flush() {
        getEntityManager().flush();
    }

    @Override
    public void clear() {
        getEntityManager().clear();
    }

    @Override
    public abstract Class<ENTITY> getManagedClass();

    @Override
    public abstract EntityManager getEntityManager();

    /**
     * Returns the only element of the collection, {@code null} if it is empty,
     * and throws if it holds more than one element.
     */
    protected ENTITY getSingleResult(final Collection<ENTITY> collection) {
        // For example, an empty collection gives null, one element gives that element, and two or
        // more throw.
        if (collection.size() == 0) {
            return null;
        } else {
            if (collection.size() == 1) {
                return collection.iterator().next();
            }
            throw new RuntimeException("non-unique attribute");
        }
    }

    /**
     * Creates a typed named query for the managed class.
     */
    protected TypedQuery<ENTITY> createNamedQuery(final String queryName) {
        // Unlike createQuery, any parameters of this query are left for the caller to bind.
        return getEntityManager().createNamedQuery(queryName, getManagedClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <R> R querySingle(final QuerySpecification<R, ENTITY> querySpec) {
        try {
            // Zero rows raise NoResultException, which is mapped to null; more than one row still
            // throws NonUniqueResultException.
            return createQuery(querySpec).getSingleResult();
        } catch (final NoResultException exc) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <R> List<R> query(final QuerySpecification<R, ENTITY> querySpec) {
        return createQuery(querySpec).getResultList();
    }

    /**
     * Creates the named query of the specification and sets its parameters.
     */
    protected <R> TypedQuery<R> createQuery(final QuerySpecification<R, ENTITY> querySpec) {
        if (null == querySpec) {
            throw new IllegalArgumentException("query specification must not be null");
        }

        // The name must match a named query known to the persistence unit, and the result class
        // must match what that query selects.
        final TypedQuery<R> query = getEntityManager().createNamedQuery(querySpec.getQueryName(),
                querySpec.getResultClass());
        // Parameters are bound before returning, so the query is ready to execute.
        querySpec.setParameter(query);
        return query;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer bulkQuery(final QuerySpecification<Integer, ENTITY> querySpec) {
        if (null == querySpec) {
            throw new IllegalArgumentException("query specification must not be null");
        }
        // Created untyped because executeUpdate needs an update or delete query; getResultClass is
        // not consulted here.
        final Query query = getEntityManager().createNamedQuery(querySpec.getQueryName());
        querySpec.setParameter(query);
        // Returns the number of affected rows, boxed into an Integer.
        return query.executeUpdate();
    }

}
