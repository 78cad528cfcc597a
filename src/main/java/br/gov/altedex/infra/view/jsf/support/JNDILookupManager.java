package br.gov.altedex.infra.view.jsf.support;

import br.gov.altedex.infra.core.locator.ServiceLocator;
import br.gov.altedex.infra.core.locator.ServiceLocatorFactory;

import org.apache.log4j.Logger;

/**
 * Responsável por encapsular a manipulação dos recursos encontrados no <code>InitialContext</code> do EJB.
 * 
 */
public class JNDILookupManager {

	private Logger logger = Logger.getLogger(JNDILookupManager.class);

	/**
	 * <p>
	 * Obtém o objeto via JNDI lookup utilizando a configuração padrão de <code>ServiceLocator</code>.
	 * </p>
	 * <p>
	 * A configuração padrão de <code>ServiceLocator</code> será obtida pelo método
	 * {@link br.gov.altedex.infra.core.locator.ServiceLocatorFactory#createServiceLocator()}.
	 * </p>
	 * 
	 * @param nameToLookup
	 *            Nome do objeto a ser localizado.
	 * 
	 * @return Objeto localizado no <code>InitialContext</code> do Serviço EJB.
	 */
	public Object lookup(String nameToLookup) {
		// A null server name selects the default ServiceLocator configuration.
		return lookup(nameToLookup, null);
	}

	/**
	 * Obtém o objeto via JNDI lookup utilizando a configuração especificada de <code>ServiceLocator</code>.
	 * 
	 * @param nameToLookup
	 *            Nome do objeto a ser localizado.
	 * @param serverName
	 *            Nome da configuração de <code>ServiceLocator</code> a ser utilizada.
	 * 
	 * @return Objeto localizado no <code>InitialContext</code> do Serviço EJB.
	 */
	public Object lookup(String nameToLookup, String serverName) {
		ServiceLocator serviceLocator = null;
		// Null, empty and blank names all fall back to the default configuration; any other name
		// is passed through untrimmed.
		if (serverName == null || serverName.trim().equals("")) {
			serviceLocator = ServiceLocatorFactory.getInstance().createServiceLocator();
			logger.debug("Lookup com a configuração padrão de ServiceLocator.");
		} else {
			serviceLocator = ServiceLocatorFactory.getInstance().createServiceLocator(serverName);
			logger.debug("Lookup com a configuração " + serverName + " de ServiceLocator.");
		}
		return serviceLocator.lookupObject(nameToLookup);
	}

}
