package at.mimetor.tools.example;

import at.mimetor.tools.dao.QuerySpecification;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Query;

/**
 * Specification of a named query of {@link Item} with named parameters.
 * 
 * @param <R>
 *            Represents the query result type
 */
public class ItemQuery<R> implements QuerySpecification<R, Item> {

    /**
     * The name of the query.
     */
    private final String queryName;

    /**
     * The type of the result.
     */
    private final Class<R> resultClass;

    /**
     * The parameters by name.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    /**
     * Creates a specification.
     * 
     * @param queryName
     *            the name of the query
     * @param resultClass
     *            the type of the result
     */
    public ItemQuery(final String queryName, final Class<R> resultClass) {
        this.queryName = queryName;
        this.resultClass = resultClass;
    }

    /**
     * Adds a parameter.
     * 
     * @param name
     *            the parameter name
     * @param value
     *            the value
     * @return this specification
     */
    public ItemQuery<R> with(final String name, final Object value) {
        this.parameters.put(name, value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQueryName() {
        return this.queryName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<R> getResultClass() {
        return this.resultClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameter(final Query query) {
        this.parameters.forEach(query::setParameter);
    }

}
