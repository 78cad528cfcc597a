package br.gov.altedex.infra.view.jsf.support.provider;

import br.gov.altedex.infra.view.jsf.support.JNDILookupManager;

import com.sun.faces.spi.InjectionProvider;
import com.sun.faces.spi.InjectionProviderException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Classe abstrata para prover injeção de dependências em recursos do Servidor
 * de Aplicação.
 */
public abstract class AbstractInjectionProvider implements InjectionProvider {

	/** Logger. */
	private Logger logger = Logger.getLogger(AbstractInjectionProvider.class);

	/**
	 * Lookup Manager.
	 */
	protected JNDILookupManager lookupManager = new JNDILookupManager();

	/**
	 * Retorna as anotações que o provider deve processar.
	 * 
	 * @return Anotações.
	 */
	protected abstract Class<? extends Annotation>[] getAnnotations();

	public void inject(Object managedBean) throws InjectionProviderException {

		try {
			if (managedBean != null) {
				Class<? extends Annotation>[] annotations = getAnnotations();
				
				/*
				 * A análise das anotações é feita a partir da classe do bean,
				 * subindo pela hierarquia até a classe ancestral, injetando
				 * através dos métodos setters ou atributos.
				 */
				Class<?> cls = managedBean.getClass();
				logger.debug("Realizando injeção dos fields e métodos do bean: " + managedBean.getClass());
				do {
					// Obtem fields e métodos da classe.
					Field[] fields = cls.getDeclaredFields();
					Method[] methods = cls.getDeclaredMethods();
	
					for (Class<? extends Annotation> annotationClass : annotations) {
						// Realiza a injeção por fields anotados.
						for (Field field : fields) {
							if (field.isAnnotationPresent(annotationClass)) {
								logger.debug("O atributo " + field + " possui a anotação " + annotationClass);
								Object value = lookup(field.getAnnotation(annotationClass), field.getType());
								inject(managedBean, value, field);
							}
						}
		
						// Realiza a injeção por métodos anotados.
						for (Method method : methods) {
							if (method.isAnnotationPresent(annotationClass)) {
								if (!isMethodValid(method)) {
									throw new IllegalArgumentException("Assinatura do " + method.getName() + " é inválida. O método deve começar com 'set', ter retorno void e possuir apenas um argumento.");
								}
		
								Object value = lookup(method.getAnnotation(annotationClass), method.getParameterTypes()[0]);
		
								inject(managedBean, value, method);
							}
						}
					}
					
					cls = cls.getSuperclass();
				} while (cls != null);
			}
		} catch (Exception e) {
			logger.error("Falha na injeção do managed bean: "
					+ managedBean.getClass(), e);
			throw new InjectionProviderException(e);
		}

	}

	/**
	 * Faz o lookup do objeto baseado em uma anotação e um tipo.
	 * 
	 * @param annotation
	 *            Anotação da dependência.
	 * @param targetType
	 *            Tipo do target da injeção.
	 * @return Objeto localizado pelo lookup.
	 * @throws Exception
	 *             Caso de algum problema com a injeção.
	 */
	protected abstract Object lookup(Annotation annotation, Class<?> targetType) throws Exception;

	/**
	 * Injeta um valor no managed bean a partir de um field cuja anotação define
	 * a injeção.
	 * 
	 * @param managedBean
	 *            Managed bean.
	 * @param value
	 *            Valor a ser injetado.
	 * @param field
	 *            Field especificado pela anotação de injeção.
	 * @throws NamingException
	 *             Se ocorrer algum problema com a injeção.
	 * @throws IllegalArgumentException
	 *             Se ocorrer algum problema com a injeção.
	 * @throws IllegalAccessException
	 *             Se ocorrer algum problema com a injeção.
	 */
	protected void inject(Object managedBean, Object value, Field field) throws NamingException, IllegalArgumentException, IllegalAccessException  {
		boolean accessibility = field.isAccessible();
		field.setAccessible(true);
		field.set(managedBean, value);
		logger.debug("Injeção no método " + field.getName() + " ok.");
		field.setAccessible(accessibility);
	}

	public void invokePostConstruct(Object bean) throws InjectionProviderException {
		return;
	}

	public void invokePreDestroy(Object bean) throws InjectionProviderException {
		return;
	}

	/**
	 * Valida o método.
	 * 
	 * @param method
	 *            Método.
	 * @return Se o método é válido ou não.
	 */
	protected boolean isMethodValid(Method method) {
		return method.getName().startsWith("set") && method.getReturnType().getName().equals("void") && method.getParameterTypes().length == 1;
	}

	/**
	 * Injeta um valor no managed bean a partir de um método setter cuja
	 * anotação define a injeção.
	 * 
	 * @param managedBean
	 *            Managed bean.
	 * @param value
	 *            Valor a ser injetado.
	 * @param annotatedMethod
	 *            Método anotado como destino da injeção.
	 * @throws NamingException
	 *             Se ocorrer algum problema com a injeção.
	 * @throws IllegalArgumentException
	 *             Se ocorrer algum problema com a injeção.
	 * @throws IllegalAccessException
	 *             Se ocorrer algum problema com a injeção.
	 * @throws InvocationTargetException
	 *             Se ocorrer algum problema com a injeção.
	 */
	protected void inject(Object managedBean, Object value, Method annotatedMethod) throws NamingException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		boolean accessibility = annotatedMethod.isAccessible();
		annotatedMethod.setAccessible(true);
		annotatedMethod.invoke(managedBean, value);
		logger.debug("Injeção no método " + annotatedMethod.getName() + " ok.");
		annotatedMethod.setAccessible(accessibility);
	}
}
