/*
 * Renders one menu entry as an li holding a link, opened in encodeBegin and closed in encodeEnd so
 * any child output falls between them. Label, event, external flag and target are kept across
 * requests through saveState and restoreState.
 */
package br.gov.altedex.infra.view.jsf.component.menu;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;

/**
 * Este componente deve ser usado dentro do componente
 * {@link CategoriaComponente}.
 * 
 * 
 */
public class ItemComponente extends UIComponentBase {

	private String label;
	private String event;
	private boolean external;
	private String target;

	public String getRendererType() {
		return null;
	}

	public String getFamily() {
		return null;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("<li>");
		if (event != null) {
			String targetAttribute = "";
			// The target attribute is written only for a non-null, non-empty target; otherwise
			// targetAttribute stays empty.
			if (target != null && target.length() > 0)
				targetAttribute = "target=\"" + target + "\"";
			// With external false, context path "/app" and event "/x.jsf", the href becomes
			// "/app/x.jsf"; with external true the event is used unchanged.
			writer.write("<a href=\""
					+ (external ? event : ((HttpServletRequest) context
							.getExternalContext().getRequest())
							.getContextPath() + event) + "\" " + targetAttribute + ">"
					+ label + "</a>");
		} else {
			// With no event the link points to "#" and any target is ignored.
			writer.write("<a href=\"#\">" + label + "</a>");
		}
		writer.flush();
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.write("</li>");
		writer.flush();
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		// Indices must match the order written by saveState; array[3] holds the boxed external
		// flag, which is unboxed here.
		Object[] array = (Object[]) state;
		super.restoreState(context, array[0]);
		this.label = (String) array[1];
		this.event = (String) array[2];
		this.external = (Boolean) array[3];
		this.target = (String) array[4];
	}

	@Override
	public Object saveState(FacesContext context) {
		Object[] values = new Object[5];
		values[0] = super.saveState(context);
		values[1] = label;
		values[2] = event;
		values[3] = external;
		values[4] = target;
		return values;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
