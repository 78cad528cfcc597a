package br.gov.altedex.infra.view.jsf.support.interceptor;

import br.gov.altedex.infra.view.jsf.annotation.Before;

import java.lang.reflect.Method;

import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Interceptor responsável por verificar as permissões derivadas das anotações 
 * RolesAllowed, PermitAll e DenyAll nas classes Managed Bean e métodos executados. 
 */
public class RolesMethodInterceptor {

	@Before
	public void checkSecurity(BeanInvocationContext context) throws Throwable {

		checkDenyAll(context.getMethod());
		
		// Quando a anotação PermitAll estiver presente não será necessário fazer as validações;
		// RolesAllowed no método prevalece sobre PermitAll na classe.
		if(!hasPermitAll(context.getTarget().getClass(),context.getMethod())){
			checkRolesAllowed(context.getTarget().getClass(),context.getMethod());
		}
	}

	private boolean hasPermitAll(Class<? extends Object> targetClass,Method method) {
		return (targetClass.isAnnotationPresent(PermitAll.class) && !method.isAnnotationPresent(RolesAllowed.class))
			|| method.isAnnotationPresent(PermitAll.class);
	}

	private void checkRolesAllowed(Class<? extends Object> targetClass,Method method) {
		
		if(method.isAnnotationPresent(RolesAllowed.class)){
			RolesAllowed roles = method.getAnnotation(RolesAllowed.class);
			checkRolesAllowed(roles);
		}else if(targetClass.isAnnotationPresent(RolesAllowed.class)){
			RolesAllowed roles = targetClass.getAnnotation(RolesAllowed.class);
			checkRolesAllowed(roles);
		}
	}

	private void checkRolesAllowed(RolesAllowed roles) {
		String[] roleNames = roles.value();
		for(String role : roleNames){
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			if(context.isUserInRole(role)){
				return;
			}
		}
		
      throw new SecurityException("Acesso negado.");
	}

	private void checkDenyAll(Method method) {
		if(method.isAnnotationPresent(DenyAll.class)){
			throw new SecurityException("Acesso negado.");
		}
	}
}
