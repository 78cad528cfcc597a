package br.gov.altedex.infra.view.jsf.renderkit.html;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.renderkit.html.ext.HtmlLinkRenderer;
import org.apache.myfaces.shared_tomahawk.renderkit.html.HtmlRendererUtils;
import org.apache.myfaces.shared_tomahawk.renderkit.html.util.FormInfo;

/**
 * Renderer of the library's HtmlCommandLink: when this link submitted the form, it also queues
 * the ReturnEvent that lets a dialog opened by it return to its returnListener.
 */
public class HtmlCommandLinkRenderer extends HtmlLinkRenderer {

	@Override
	public void decode(FacesContext context, UIComponent component) {
		super.decode(context, component);

		// A link posts its client id in the form's hidden command link field.
		FormInfo form = findNestingForm(component, context);
		if (form != null && component.getClientId(context).equals(
				context.getExternalContext().getRequestParameterMap().get(HtmlRendererUtils.getHiddenCommandLinkFieldName(form)))) {
			CommandUtils.queueReturnEvent(component);
		}
	}
}
