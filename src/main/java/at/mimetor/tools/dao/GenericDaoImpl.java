package at.mimetor.tools.dao;

import at.mimetor.tools.model.AbstractEntity;

import java.io.Serializable;

import javax.inject.Inject;
import javax.persistence.EntityManager;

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
public abstract class GenericDaoImpl<ENTITY extends AbstractEntity, ID extends Serializable> extends
        GenericDaoBaseImpl<ENTITY, ID> {

    /**
     * Injected after construction, so it is null inside a subclass constructor; DAO methods must
     * not be called from there.
     */
    @Inject
    @CurrentDataSource
    private EntityManager entityManager;

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityManager getEntityManager() {
        return this.entityManager;
    }

}
