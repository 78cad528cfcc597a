/*
 * Serves static resources from within the JSF lifecycle. Before the restore-view phase of each
 * request, it checks whether the request URI contains the configured resource path. If it does, it
 * hands the request to a resource manager and ends the lifecycle. Other requests continue through
 * the normal phases, and I/O failures while serving are logged rather than thrown.
 */
package br.gov.altedex.infra.view.jsf.listener;

import br.gov.altedex.infra.view.jsf.util.ConfigurationLoader;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceManager;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceManagerFactory;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Implementacao do Filtro para carregar o recurso sem precisar de Servlet.
 */
public class ResourcePhaseListener implements PhaseListener {

    /** Constante <code>serialVersionUID=2375691769844669410L</code>. */
    private static final long serialVersionUID = 2375691769844669410L;
	
    /** Constante da classe Logger */
    private static Logger logger = Logger.getLogger(ResourcePhaseListener.class);

	
    /** {@inheritDoc} */
    public void afterPhase(PhaseEvent phaseEvent) {
    }

    /** {@inheritDoc} */
    public void beforePhase(PhaseEvent phaseEvent) {
		logger.debug("Phase id: " + phaseEvent.getPhaseId());
    	
    	FacesContext context = phaseEvent.getFacesContext();
		HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
		logger.debug("uri: " + request.getRequestURI());
		
		// The path is read from the configuration singleton on every request.
		String resourcePath = ConfigurationLoader.getInstance().getDefaultResourcePath();
		
		try {
			// This is a plain substring match, so a URI that contains the path anywhere, not only
			// as a prefix, is treated as a resource request.
			if(request.getRequestURI().indexOf(resourcePath) != -1) {
				serveResource(phaseEvent.getFacesContext());
			}
		} catch (IOException e) {
			// The error is swallowed after logging, so the request goes on into the normal
			// lifecycle with whatever the response already holds.
			logger.error("Erro ao carregar recurso: " + e.getMessage(), e);
		}
    }
	
	private void serveResource(FacesContext ctx) throws IOException{
		ResourceManager resourceManager = ResourceManagerFactory.getInstance(ctx);
		
		ServletContext servletContext = (ServletContext)ctx.getExternalContext().getContext();
		HttpServletRequest request = (HttpServletRequest)ctx.getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse)ctx.getExternalContext().getResponse();
		
		resourceManager.serveResource(servletContext, request, response);
		// Marks the response as complete, so JSF skips the remaining phases and renders no view on
		// top of the resource already written.
		ctx.responseComplete();
	}
    
    /** {@inheritDoc} */
    public PhaseId getPhaseId() {
        // Restore view is the first phase, so resources are served before any view is built.
        return PhaseId.RESTORE_VIEW;
    }

}
