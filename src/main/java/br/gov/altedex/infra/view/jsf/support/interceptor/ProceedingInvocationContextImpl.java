package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodProxy;

/**
 * Encapsula dados relativos a invocação de um método num Managed Bean, sem obrigar o programador a chamar o bean
 * interceptado diretamente.
 * 
 */
public class ProceedingInvocationContextImpl extends BeanInvocationContextImpl implements ProceedingInvocationContext {

	private MethodProxy methodProxy;

	/**
	 * Cria o contexto com os dados relativos a invocação.
	 * 
	 * @param args
	 *            Argumentos do método que foi chamado no bean.
	 * @param target
	 *            Bean interceptado.
	 * @param method
	 *            Método do bean que foi interceptado.
	 * @param methodProxy
	 *            Proxy do método interceptado.
	 */
	public ProceedingInvocationContextImpl(Object[] args, Object target, Method method, MethodProxy methodProxy) {
		super(args, target, method);
		this.methodProxy = methodProxy;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ProceedingInvocationContextImpl#proceed(Object[])
	 */
	public Object proceed() throws Throwable {
		// Proceeds with the same argument array the original call received.
		return proceed(getArguments());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ProceedingInvocationContext#proceed(Object[])
	 */
	public Object proceed(Object[] newArguments) throws Throwable {
		// Invokes the original method on the target given at creation; exceptions from the
		// method arrive as the method threw them.
		return methodProxy.invoke(getTarget(), newArguments);
	}

}
