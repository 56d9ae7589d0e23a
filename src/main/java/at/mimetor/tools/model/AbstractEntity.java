package at.mimetor.tools.model;

import javax.persistence.MappedSuperclass;

/**
 * Abstract base class of the entity classes managed by a
 * {@link at.mimetor.tools.dao.GenericDaoImpl}.
 * 
 */
@MappedSuperclass
public abstract class AbstractEntity extends AbstractBaseEntity {

    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 3317470961934581127L;

}
