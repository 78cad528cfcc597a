package br.gov.altedex.infra.view.jsf.support.interceptor;

import br.gov.altedex.infra.view.jsf.annotation.After;
import br.gov.altedex.infra.view.jsf.annotation.Around;
import br.gov.altedex.infra.view.jsf.annotation.Before;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * <p>Esta classe agrega interceptores POJO num Managed Bean.</p>
 * 
 */
public class ManagedBeanInterceptorWrapper implements MethodInterceptor {

	private static Logger logger = Logger.getLogger(ManagedBeanInterceptorWrapper.class);

	/**
	 * <p>Objeto interceptado.</p>
	 */
	private Object target;

	/**
	 * <p>Métodos anotados pelo interceptor.</p>
	 */
	private Method afterMethod, beforeMethod, aroundMethod;

	/**
	 * <p>POJO interceptador.</p>
	 */
	private Object pojoInterceptor;

	/**
	 * <p>Cria a instância com o interceptor POJO.</p>
	 * 
	 * @param target
	 *            Instância do objeto interceptado.
	 * @param pojoInterceptor
	 *            Instância com o interceptor POJO.
	 */
	public ManagedBeanInterceptorWrapper(Object target, Object pojoInterceptor) {
		// Both arguments are required; checkMethods validates the POJO here so a bad signature
		// fails at construction, not on first call.
		if (target != null && pojoInterceptor != null) {
			this.target = target;
			this.pojoInterceptor = pojoInterceptor;
			checkMethods();
		} else {
			throw new IllegalArgumentException("Os argumentos target e pojoInterceptor não podem ser nulos.");
		}
	}

	/**
	 * Obtém a instância do objeto interceptado.
	 * 
	 * @return Instância do objeto interceptado.
	 */
	public Object getTarget() {
		return target;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unused")
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
		Object result = null;

		boolean accessible = method.isAccessible();
		// Lets non-public methods be invoked reflectively; the original flag is restored in
		// finally even when the call throws.
		method.setAccessible(true);

		try {
			// Before and After share an information-only context; Around gets one that can call
			// the bean.
			BeanInvocationContext invocationContext = new BeanInvocationContextImpl(args, target, method);

			// Order is before, then around (or the direct call), then after. If either of the
			// first two throws, after is skipped.
			this.invokeBefore(invocationContext);

			result = this.invokeAround(new ProceedingInvocationContextImpl(args, target, method, methodProxy));

			this.invokeAfter(invocationContext);
		} finally {
			method.setAccessible(accessible);
		}

		return result;
	}

	/**
	 * <p>Invoca o método anotado com {@link Around} do interceptor POJO, ou prossegue
	 * diretamente com a invocação se não houver.</p>
	 * 
	 * @param proceedingInvocationContext
	 *            Contexto de invocação que permite prosseguir com a chamada.
	 * @return Retorno obtido da invocação.
	 * @throws Throwable
	 *             Delega para o bloco
	 *             <code>try .. catch</code> do proxy.
	 */
	protected Object invokeAround(ProceedingInvocationContext proceedingInvocationContext) throws Throwable {
		if (aroundMethod != null) {
			// The Around method decides whether and with which arguments the bean is called, and
			// its return value becomes the result. Exceptions it throws arrive as it threw them.
			try {
				return aroundMethod.invoke(pojoInterceptor, proceedingInvocationContext);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} else {
			return proceedingInvocationContext.proceed();
		}
	}

	/**
	 * <p>Invoca o método anotado com {@link After} do interceptor POJO.</p>
	 * 
	 * @param invocationContext
	 *            Contexto de invocação (apenas informações).
	 * @throws Throwable
	 *             Delega para o bloco
	 *             <code>try .. catch</code> do proxy.
	 */
	protected void invokeAfter(BeanInvocationContext invocationContext) throws Throwable {
		if (afterMethod != null) {
			invokeWithContext(afterMethod, invocationContext);
		}
	}

	/**
	 * <p>Invoca o método anotado com {@link Before} do interceptor POJO.</p>
	 * 
	 * @param invocationContext
	 *            Contexto de invocação (apenas informações).
	 * @throws Throwable
	 *             Delega para o bloco
	 *             <code>try .. catch</code> do proxy.
	 */
	protected void invokeBefore(BeanInvocationContext invocationContext) throws Throwable {
		if (beforeMethod != null) {
			invokeWithContext(beforeMethod, invocationContext);
		}
	}

	/**
	 * <p>Invoca um método @Before ou @After do interceptor POJO; a exceção que ele lançar chega
	 * como foi lançada.</p>
	 */
	private void invokeWithContext(Method method, BeanInvocationContext invocationContext) throws Throwable {
		// checkMethods allows only zero parameters or one BeanInvocationContext, so the count
		// alone picks the call form.
		try {
			if (method.getParameterTypes().length == 1) {
				method.invoke(pojoInterceptor, invocationContext);
			} else {
				method.invoke(pojoInterceptor);
			}
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * <p>Verifica a assinatura dos métodos no interceptor POJO.</p>
	 * <ul>
	 * <b>Para @Before</b>:
	 * <li>Nenhum parâmetro. Ex.: <b>public void <i>anyMethod</i>()</b></li>
	 * <li>Um parâmetro do tipo <code>BeanInvocationContext</code>. Ex.: <b>public
	 * void <i>anyMethod</i>( {@link BeanInvocationContext} ctx )</b></li>
	 * </ul>
	 * <ul>
	 * <b>Para @Around</b>:
	 * <li>Deve retornar <code>Object</code>. Ex.: <b>public Object <i>anyMethod</i>(
	 * {@link ProceedingInvocationContext} ctx )</b></li>
	 * </ul>
	 * <ul>
	 * <b>Para @After</b>:
	 * <li>Nenhum parâmetro. Ex.: <b>public void <i>anyMethod</i>()</b></li>
	 * <li>Um parâmetro do tipo <code>BeanInvocationContext</code>. Ex.: <b>public
	 * void <i>anyMethod</i>( {@link BeanInvocationContext} ctx )</b></li>
	 * </ul>
	 * <p>O modificador de acesso dos método anotados é ignorado pela verificação; eles são tornados acessíveis.</p>
	 */
	private void checkMethods() {
		// Rules: at most one method per annotation, and at least one of the three present; any
		// violation throws IllegalArgumentException.
		logger.info("Procurando por anotações na classe " + pojoInterceptor.getClass());

		List<Method> beforeMethods = findMethods(Before.class);
		if (beforeMethods.size() > 1) {
			throw new IllegalArgumentException("A classe " + pojoInterceptor.getClass()
					+ " possui mais de um método anotado com @Before. Apenas uma anotação @Before é permitida.");
		} else if (!beforeMethods.isEmpty()) {
			Method beforeMethod = beforeMethods.get(0);
			// The parameter type must be exactly BeanInvocationContext; subtypes and supertypes
			// are rejected.
			if ((beforeMethod.getParameterTypes().length > 1 || (beforeMethod.getParameterTypes().length == 1 && !beforeMethod.getParameterTypes()[0]
					.equals(BeanInvocationContext.class)))) {
				throw new IllegalArgumentException(
						"A anotação @Before só pode ser usada em métodos sem parâmetro ou com um parâmetro do tipo "
								+ BeanInvocationContext.class
								+ ". Assinaturas válidas: public void <anyMethodName> () ou public <anyMethodName> (BeanInvocationContext ctx).");
			} else {
				this.beforeMethod = beforeMethod;
				beforeMethod.setAccessible(true);
			}
		}

		List<Method> aroundMethods = findMethods(Around.class);
		if (aroundMethods.size() > 1) {
			throw new IllegalArgumentException("A classe " + pojoInterceptor.getClass()
					+ " possui mais de um método anotado com @Around. Apenas uma anotação @Around é permitida.");
		} else if (!aroundMethods.isEmpty()) {
			Method aroundMethod = aroundMethods.get(0);
			// Around must return exactly Object and take exactly one ProceedingInvocationContext.
			if (!aroundMethod.getReturnType().equals(Object.class) || aroundMethod.getParameterTypes().length != 1 || !aroundMethod.getParameterTypes()[0].equals(ProceedingInvocationContext.class)) {
				throw new IllegalArgumentException("A assinatura do método anotado com @Around está inválida. O método deve ter essa assinatura: public Object <anyMethodName> (ProceedingInvocationContext ctx)");
			} else {
				this.aroundMethod = aroundMethod;
				aroundMethod.setAccessible(true);
			}
		}

		List<Method> afterMethods = findMethods(After.class);
		if (afterMethods.size() > 1) {
			throw new IllegalArgumentException("A classe " + pojoInterceptor.getClass()
					+ " possui mais de um método anotado com @After. Apenas uma anotação @After é permitida.");
		} else if (!afterMethods.isEmpty()) {
			Method afterMethod = afterMethods.get(0);
			if ((afterMethod.getParameterTypes().length > 1 || (afterMethod.getParameterTypes().length == 1 && !afterMethod.getParameterTypes()[0]
					.equals(BeanInvocationContext.class)))) {
				throw new IllegalArgumentException("A anotação @After só pode ser usada em métodos " + "sem parâmetro "
						+ "ou com um parâmetro do tipo " + BeanInvocationContext.class
						+ ". Assinaturas válidas: <anyModifier> void <anyMethodName> () ou " + "<anyModifier> "
						+ "<anyMethodName> " + "(BeanInvocationContext ctx).");
			} else {
				this.afterMethod = afterMethod;
				afterMethod.setAccessible(true);
			}
		}

		if ((afterMethods.isEmpty()) && (beforeMethods.isEmpty()) && aroundMethods.isEmpty()) {
			throw new IllegalArgumentException("A classe " + pojoInterceptor.getClass()
					+ " não possui nenhum método anotado com @Before, @Around ou @After.");
		}

		if (this.beforeMethod != null) {
			ManagedBeanInterceptorWrapper.logger.info(pojoInterceptor.getClass() + " -> método com @Before "
					+ this.beforeMethod);
		}

		if (this.aroundMethod != null) {
			ManagedBeanInterceptorWrapper.logger.info(pojoInterceptor.getClass() + " -> método com @Around "
					+ this.aroundMethod);
		}

		if (this.afterMethod != null) {
			ManagedBeanInterceptorWrapper.logger.info(pojoInterceptor.getClass() + " -> método com @After "
					+ this.afterMethod);
		}
	}

	/**
	 * <p>Obtém a lista de métodos alvos das anotações.</p>
	 * 
	 * @param <A>
	 *            Tipo da anotação procurada.
	 * @param annotationClass
	 *            Anotação procurada.
	 * @return Lista de métodos anotados (vazia, se nenhum encontrado).
	 */
	private <A extends Annotation> List<Method> findMethods(Class<A> annotationClass) {
		// Scans declared methods of the class and all its superclasses, private ones included. An
		// annotated method and an annotated override both count, which breaks the
		// one-per-annotation rule.
		List<Method> methods = new ArrayList<Method>();
		Class pojoCls = pojoInterceptor.getClass();

		do {
			Method[] declaredMethods = pojoCls.getDeclaredMethods();
			for (Method method : declaredMethods) {
				if (method.isAnnotationPresent(annotationClass)) {
					methods.add(method);
				}
			}
			pojoCls = pojoCls.getSuperclass();
		} while (pojoCls != null);

		return methods;
	}

}
