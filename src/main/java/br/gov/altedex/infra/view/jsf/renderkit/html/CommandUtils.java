/*
 * Queues a ReturnEvent with a null second argument only when the component implements ReturnSource
 * and has a return listener set; otherwise it does nothing.
 */
package br.gov.altedex.infra.view.jsf.renderkit.html;

import br.gov.altedex.infra.view.jsf.component.ReturnSource;
import br.gov.altedex.infra.view.jsf.event.ReturnEvent;

import javax.faces.component.UIComponent;

public class CommandUtils {

	public static void queueReturnEvent(UIComponent component) {
		if (component instanceof ReturnSource && ((ReturnSource) component).getReturnListener() != null) {
			component.queueEvent(new ReturnEvent(component, null));
		}
	}	
	
}
