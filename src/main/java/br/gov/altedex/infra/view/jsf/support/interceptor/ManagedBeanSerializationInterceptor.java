/*
 * Forwards each call on a managed-bean proxy by reflection to an inner proxy object, and stands in
 * for that proxy in serialization. writeReplace puts this interceptor, holding the bean and its
 * interceptor classes, into the stream. readResolve then rebuilds the proxies from them through
 * ProxyFactory.
 */
package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class ManagedBeanSerializationInterceptor implements MethodInterceptor, SerializationHandler {

	private static final Logger logger = Logger.getLogger(ManagedBeanSerializationInterceptor.class);

	/**
	 * Transient: the inner proxy is never written, since readResolve rebuilds it.
	 */
	private transient Object proxyObject;

	private Object bean;

	private List<Class<?>> interceptorsClasses;

	public ManagedBeanSerializationInterceptor(Object proxyObject, Object bean, List<Class<?>> interceptorsClasses) {
		this.proxyObject = proxyObject;
		this.bean = bean;
		this.interceptorsClasses = interceptorsClasses;

		// A non-serializable bean only logs a warning; construction still completes.
		if (!(bean instanceof Serializable)) {
			logger
					.warn("\n\n [[ WARNING ]] - Objeto da classe "
							+ bean.getClass()
							+ " não é serializável. Se este objeto for um managed bean de sessão"
							+ " ou até mesmo um managed bean de requisição sendo usado junto"
							+ " com <t:saveState>, torne-o serializável. \n\n");
		}
	}


	@SuppressWarnings("unused")
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		// Answering writeReplace here makes serialization store this interceptor instead of the
		// proxy.
		if (method.getName().equals("writeReplace")) {
			return writeReplace();
		}
		boolean accessible = method.isAccessible();
		method.setAccessible(true);
		try {
			// Calls the same method on the inner proxy; unwrapping InvocationTargetException lets
			// callers see the method's own exception.
			return method.invoke(proxyObject, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		} finally {
			method.setAccessible(accessible);
		}
	}

	public Object readResolve() throws ObjectStreamException {
		logger.debug("Reconstruindo proxies para o bean " + bean.getClass());
		return ProxyFactory.buildManagedBeanProxies(bean, interceptorsClasses);
	}

	public Object writeReplace() throws ObjectStreamException {
		logger.debug("Serializando o bean " + bean.getClass());
		return this;
	}

}
