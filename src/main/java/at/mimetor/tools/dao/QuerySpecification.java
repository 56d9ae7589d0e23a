package at.mimetor.tools.dao;

import at.mimetor.tools.model.AbstractBaseEntity;

import javax.persistence.Query;

/**
 * Interface to specify a query.
 *
 * @param <R>
 *            Represents the query result type
 * @param <E>
 *            Represents the model class for which this query is specified.
 *
 *
 */

public interface QuerySpecification<R, E extends AbstractBaseEntity> {
    /**
     * Return the name of the query. This name is the same name used to create
     * the query object.
     *
     * @return the query name
     */
    String getQueryName();

    /**
     * Return the type of the result of the query.
     *
     * @return the type of the result of the query
     */
    Class<R> getResultClass();

    /**
     * Set the all necessary parameters of the query
     * 
     * @param query
     *            query object where the parameters should set
     */
    void setParameter(final Query query);

}
