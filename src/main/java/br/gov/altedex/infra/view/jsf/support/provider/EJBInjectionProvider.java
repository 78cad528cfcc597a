package br.gov.altedex.infra.view.jsf.support.provider;

import br.gov.altedex.infra.view.jsf.support.interceptor.ProxyFactory;

import java.lang.annotation.Annotation;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Injection provider para injetar EJBs ou recursos em managed beans através das
 * anotações EJB ou Resource.
 * 
 * <pre>
 * &#064;ManagedBean
 * public class Foo {
 * 	&#064;EJB
 * 	private MinhaFacade minhaFacade;
 * 	&#064;Resource
 * 	private SessionContext sc;
 * }
 * </pre>
 */
public class EJBInjectionProvider extends AbstractInjectionProvider {

	/** Logger. */
	private Logger logger = Logger.getLogger(EJBInjectionProvider.class);

	/**
	 * Faz o lookup através de uma anotação javax.ejb.EJB.
	 * 
	 * @param ejbAnnotation
	 *            EJB annotation.
	 * @param targetType
	 *            Tipode destino.
	 * @return Objeto.
	 * @throws NamingException
	 *             Em caso de erro de naming.
	 */
	protected Object lookup(EJB ejbAnnotation, Class<?> targetType) throws NamingException {
		logger.debug("Realizando lookup de EJB");
		String nameToLookup = null;
		if (!isEmpty(ejbAnnotation.mappedName())) {
			nameToLookup = ejbAnnotation.mappedName();
			logger.debug("O lookup será feito com o atributo mappedName: " + nameToLookup);
		} else if (!isEmpty(ejbAnnotation.beanName())) {
			nameToLookup = ejbAnnotation.beanName();
			logger.debug("O lookup será feito com o atributo beanName: " + nameToLookup);
		} else if (!isEmpty(ejbAnnotation.name())) {
			nameToLookup = ejbAnnotation.name();
			logger.debug("O lookup será feito com o atributo name: " + nameToLookup);
		} else {
			nameToLookup = targetType.getSimpleName();
			logger.debug("A anotação não possui nomes associados. Usando o nome do tipo para o lookup: " + nameToLookup);
		}

		return createProxy(nameToLookup, targetType);
	}

	/**
	 * Cria o proxy para o tipo dado. Se o tipo for uma interface, um proxy será criado, caso contrário o objeto será localizado via JNDI.
	 * 
	 * @param nameToLookup JNDI name.
	 * @param type Tipo.
	 * @return Objeto.
	 */
	protected Object createProxy(String nameToLookup, Class<?> type) {
		if (type.isInterface()) {
			return ProxyFactory.buildLazyProxyForJNDIResource(type, nameToLookup, null);
		}
		return lookupManager.lookup(nameToLookup);
	}

	/**
	 * Faz o lookup através de uma anotação javax.annotation.Resource.
	 * 
	 * @param resourceAnnotation
	 *            Resource annotation.
	 * @param targetType
	 *            Tipode destino.
	 * @return Objeto.
	 * @throws NamingException
	 *             Em caso de erro de naming.
	 */
	protected Object lookup(Resource resourceAnnotation, Class<?> targetType) throws NamingException {
		logger.debug("Realizando lookup de Resource");
		String nameToLookup = null;
		if (!isEmpty(resourceAnnotation.mappedName())) {
			nameToLookup = resourceAnnotation.mappedName();
			logger.debug("O lookup será feito com o atributo mappedName: " + nameToLookup);
		} else if (!isEmpty(resourceAnnotation.name())) {
			nameToLookup = resourceAnnotation.name();
			logger.debug("O lookup será feito com o atributo name: " + nameToLookup);
		} else {
			nameToLookup = targetType.getSimpleName();
			logger.debug("A anotação não possui nomes associados. Usando o nome do tipo para o lookup: " + nameToLookup);
		}

		return createProxy(nameToLookup, targetType);
	}

	/**
	 * Se o trim da string for uma string vazia ou null, retorna true.
	 * 
	 * @param str
	 *            String.
	 * @return true, se o trim da string for uma string vazia ou null, caso
	 *         contrário false.
	 */
	protected boolean isEmpty(String str) {
		return str == null || str.trim().equals("");
	}

	@Override
	protected Class<? extends Annotation>[] getAnnotations() {
		return new Class[] { EJB.class, Resource.class };
	}

	@Override
	protected Object lookup(Annotation annotation, Class<?> type) throws NamingException {
		if (annotation instanceof EJB) {
			return lookup((EJB) annotation, type);
		} else {
			return lookup((Resource) annotation, type);
		}
	}
}
