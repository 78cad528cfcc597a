/*
 * Wraps the standard JSF action handling so that any exception thrown while an action is processed
 * is not passed to the container. Instead it is logged, reported to the page as a general error
 * message, and followed by navigation to the general error outcome.
 */
package br.gov.altedex.infra.view.jsf.exception;

import com.sun.faces.application.ActionListenerImpl;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Handler global para tratamento de excecoes.
 */
public class ExceptionHandler extends ActionListenerImpl {
	
	private static final Logger log = Logger.getLogger(ExceptionHandler.class);
	
	private static final String msgErroGeral = "Erro Geral. Entre em contato com o administrador do sistema.";
	private static final String redirectErroGeral = "erroGeral";

	@Override
	public void processAction(ActionEvent event) throws AbortProcessingException {
		FacesContext context = FacesContext.getCurrentInstance();
		Application application;
		NavigationHandler handler;
		
		try {	
			super.processAction(event);
						
		} catch (Exception e) {
			log.error("Erro geral.", e);
			final FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR,msgErroGeral,null);
			// The message is queued under the client id "erros", where a message component for
			// that id can show it.
			context.addMessage("erros", facesMessage);
			
			application = context.getApplication();
			handler = application.getNavigationHandler();
			// A null action with the "erroGeral" outcome leaves the navigation rules to choose the
			// error page.
			handler.handleNavigation(context, null, redirectErroGeral);
		}
	}
}
