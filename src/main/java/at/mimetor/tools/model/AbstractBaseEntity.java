package at.mimetor.tools.model;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Abstract base class of all entity classes.
 * 
 */
@MappedSuperclass
public abstract class AbstractBaseEntity implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -4863862855703969557L;

}
