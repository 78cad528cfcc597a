package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Working around the EJB/proxy/serialization issue.
 */
public interface SerializationHandler extends Serializable {

    /**
     * This method is invoked to replace the class before serialization.
     * @return A serializable object.
     * @throws ObjectStreamException if you want to specify an alternative class for this object.
     */
    Object writeReplace() throws ObjectStreamException;

    /**
     * This method is invoked after deserialization.
     * @return The Object to be used (must be Serializable!)
     * @throws ObjectStreamException if you want to specify an alternative class for deserialization.
     */
    Object readResolve() throws ObjectStreamException;
}
