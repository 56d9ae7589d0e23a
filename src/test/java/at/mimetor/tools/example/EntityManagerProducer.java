package at.mimetor.tools.example;

import at.mimetor.tools.dao.CurrentDataSource;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Produces the {@link CurrentDataSource} {@link EntityManager} of the
 * persistence unit "example": one manager for the life of the container.
 * 
 */
@ApplicationScoped
public class EntityManagerProducer {

    /**
     * The factory of the persistence unit.
     */
    private EntityManagerFactory factory;

    /**
     * The one manager.
     */
    private EntityManager entityManager;

    /**
     * Opens the factory and the manager.
     */
    @PostConstruct
    public void open() {
        this.factory = Persistence.createEntityManagerFactory("example");
        this.entityManager = this.factory.createEntityManager();
    }

    /**
     * @return the manager of the current data source
     */
    @Produces
    @CurrentDataSource
    public EntityManager getEntityManager() {
        return this.entityManager;
    }

    /**
     * Closes the manager and its factory.
     */
    @PreDestroy
    public void close() {
        this.entityManager.close();
        this.factory.close();
    }

}
