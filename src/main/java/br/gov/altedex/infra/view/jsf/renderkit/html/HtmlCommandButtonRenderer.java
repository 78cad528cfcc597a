package br.gov.altedex.infra.view.jsf.renderkit.html;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.renderkit.html.ext.HtmlButtonRenderer;

/**
 * Renderer of the library's HtmlCommandButton: when this button submitted the form, it also
 * queues the ReturnEvent that lets a dialog opened by it return to its returnListener.
 */
public class HtmlCommandButtonRenderer extends HtmlButtonRenderer {

	@Override
	public void decode(FacesContext context, UIComponent component) {
		super.decode(context, component);

		// A button posts its client id, or client id ".x"/".y" when it is an image.
		Map<?, ?> params = context.getExternalContext().getRequestParameterMap();
		String clientId = component.getClientId(context);
		if (params.containsKey(clientId) || params.containsKey(clientId + ".x")) {
			CommandUtils.queueReturnEvent(component);
		}
	}
}
