package br.gov.altedex.infra.view.jsf.support.interceptor;

import br.gov.altedex.infra.view.jsf.support.JNDILookupManager;

import java.io.ObjectStreamException;
import java.io.WriteAbortedException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * Interceptor de lazy-loading para recursos JNDI genéricos.
 * 
 */
public class EJBLazyLoaderInterceptor implements MethodInterceptor, SerializationHandler {

	private static final Logger logger = Logger.getLogger(EJBLazyLoaderInterceptor.class);

	/**
	 * Instância do EJB que será interceptada.
	 */
	private transient Object target;

	/**
	 * Nome do recurso no JNDI.
	 */
	private String name;

	/**
	 * Tipo do objeto que irá representar o EJB.
	 */
	private Class<?> type;

	/**
	 * Identificador da configuração de <code>ServiceLocator</code> com que o resource do JNDI será criado.
	 */
	private String serverName;

	/**
	 * Referência ao {@link Handle} do EJB, utilizada para reobter o EJB durante a deserialização.
	 */
	private Handle ejbHandle;

	private static final long serialVersionUID = -5873583863348798057L;

	/**
	 * Realiza o lazy-loading do recurso JNDI.
	 */
	@SuppressWarnings("unused")
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		// Serialization asks the proxy for writeReplace; answering it here writes this interceptor
		// and never triggers a lookup.
		if (method.getName().equals("writeReplace")) {
			return writeReplace();
		}

		// target is transient, so after deserialization without a Handle it is null and the lookup
		// is repeated on first use.
		if (target == null) {
			// finalize on a proxy that was never used returns without doing a lookup.
			if (method.getName().equals("finalize")) {
				return null;
			}
			target = new JNDILookupManager().lookup(name, serverName);
		}
		return proxy.invoke(target, args);
	}

	/**
	 * <p>
	 * Cria uma instância do interceptor a partir de seus parâmetros.
	 * </p>
	 * <p>
	 * Este construtor não deve ser usado pela aplicação. Cada instância do interceptor é associada a um proxy.
	 * Para criar proxies corretamente use o {@link ProxyFactory}.
	 * </p>
	 * 
	 * @see ProxyFactory#buildLazyProxyForJNDIResource(Class, String, String, Handle)
	 */
	public EJBLazyLoaderInterceptor(String name, Class<?> type, String serverName, Handle ejbHandle) {
		this.name = name;
		this.type = type;
		this.serverName = serverName;

		// recupera o EJB a partir do Handle
		if (ejbHandle != null) {
			// With a Handle the EJB is reattached at construction; a RemoteException aborts
			// construction with IllegalStateException.
			this.ejbHandle = ejbHandle;
			try {
				target = ejbHandle.getEJBObject();
			} catch (RemoteException e) {
				logger.fatal("Erro ao reobter referência ao EJB através do Handle.", e);
				throw new IllegalStateException("Erro ao reobter referência ao EJB através do Handle.", e);
			}
		}
	}

	/**
	 * Proxies devem ser recriados durante a deserialização.
	 */
	public Object readResolve() throws ObjectStreamException {
		logger.info("Reconstruindo proxies através do interceptor.");
		// Returns a fresh proxy instead of this interceptor, so readers get an object of the
		// proxied type back.
		return ProxyFactory.buildLazyProxyForJNDIResource(type, name, serverName, ejbHandle);
	}

	public Object writeReplace() throws ObjectStreamException {

		// obtém o Handle para o EJB
		try {
			// Only stateful EJBs get a Handle; stateless ones are looked up again after
			// deserialization. A never-loaded target leaves ejbHandle as it was.
			if (target instanceof EJBObject) {
				EJBObject ejbObject = (EJBObject) target;
				boolean stateless = ejbObject.getEJBHome().getEJBMetaData().isStatelessSession();
				if (!stateless) {
					logger.info("Obtendo referência ao Handle do EJB Stateful.");
					ejbHandle = ejbObject.getHandle();
				}
			}
		} catch (RemoteException e) {
			logger.fatal("Erro ao obter Handle do EJB (name=\"" + name + "\", serverName=\"" + serverName + "\", type=\""
					+ type.getName() + "\").", e);

			throw new WriteAbortedException("Não foi possível obter uma referência ao Handle do EJB.", e);
		}

		logger.info("Substituindo proxies pela instância do interceptor.");
		return this;
	}

}
