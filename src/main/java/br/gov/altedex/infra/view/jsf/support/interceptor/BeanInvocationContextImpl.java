/*
 * Holds the arguments, target and Method of one bean invocation for the interceptor callbacks. The
 * array is stored and returned as given, without copying, so changes to it are visible to every
 * holder.
 */
package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.lang.reflect.Method;

/**
 * Informações de uma invocação de método num Managed Bean.
 */
public class BeanInvocationContextImpl implements BeanInvocationContext {

	private Object[] arguments;

	private Object target;

	private Method method;

	public BeanInvocationContextImpl(Object[] args, Object target, Method method) {
		this.arguments = args;
		this.target = target;
		this.method = method;
	}

	public Object getTarget() {
		return target;
	}

	public Method getMethod() {
		return method;
	}

	public Object[] getArguments() {
		return arguments;
	}

}
