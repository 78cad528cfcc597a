/*
 * Renders one HTML radio input per component; inputs sharing a name form a group. On submit,
 * decode reads the group's chosen value and writes it into the valueChecked expression, converting
 * it to Long when the expression's type is Long. On render, encodeBegin marks the input checked
 * when its value equals valueChecked. name and valueChecked survive between requests through
 * saveState and restoreState.
 */
package br.gov.altedex.infra.view.jsf.component.dataTableRadio;

import java.io.IOException;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

public class DataTableRadio extends UIInput {

	private static final Logger log = Logger.getLogger(DataTableRadio.class);

	private String name;
	private String valueChecked;

	/**
	 * A null renderer type means the component writes its own markup in encodeBegin.
	 */
	@Override
	public String getRendererType() {
		return null;
	}

	@Override
	public String getFamily() {
		return null;
	}

	@Override
	public void decode(final FacesContext context) {
		final Map requestMap = context.getExternalContext().getRequestParameterMap();

		// The value is looked up by group name and is null when no radio in the group was
		// selected.
		this.valueChecked = (String) requestMap.get(this.getName());
		log.debug("Decode valuechecked:" + this.valueChecked);
		// Null or empty submissions leave the model untouched.
		if ((this.valueChecked != null) && !this.valueChecked.equals("")) {
			final ValueExpression ve = this.getValueExpression("valueChecked");
			log.debug("Tipo do ValueExpression:" + ve.getType(context.getELContext()));
			// For example, "42" is stored as Long 42; a non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			if (ve.getType(context.getELContext()) == Long.class) {
				ve.setValue(context.getELContext(), Long.valueOf(this.valueChecked));
			} else {
				ve.setValue(context.getELContext(), this.valueChecked);
			}
		}
	}

	@Override
	public void encodeBegin(final FacesContext context) throws IOException {
		log.debug("Encode Begin");

		// A value already set by decode or restored state wins over reading the model.
		if (this.valueChecked == null) {
			final ValueExpression ve = this.getValueExpression("valueChecked");
			final Object checked = ve.getValue(context.getELContext());
			this.valueChecked = (checked != null) ? checked.toString() : null;
			log.debug("ValueChecked: " + this.valueChecked);
		}
		final ResponseWriter writer = context.getResponseWriter();

		writer.startElement("input", this);
		writer.writeAttribute("type", "radio", null);
		writer.writeAttribute("name", String.valueOf(this.getName()), null);
		// The id joins the component id and the value, for example "r1:42", so each radio in the
		// group gets a distinct id.
		writer.writeAttribute("id", this.getId() + ":" + this.getValue(), null);
		writer.writeAttribute("value", String.valueOf(this.getValue()), null);
		// Values are compared as strings, so a Long 42 in the model matches the value "42".
		if (String.valueOf(this.getValue()).equals(this.valueChecked)) {
			writer.writeAttribute("checked", "checked", null);
		}
		writer.endElement("input");
		writer.flush();
	}

	@Override
	public void restoreState(final FacesContext context, final Object state) {
		final Object[] array = (Object[]) state;
		super.restoreState(context, array[0]);
		this.valueChecked = (String) array[1];
		this.name = (String) array[2];
	}

	@Override
	public Object saveState(final FacesContext context) {

		// Slot order (super state, valueChecked, name) must match restoreState.
		final Object values[] = new Object[3];
		values[0] = super.saveState(context);
		values[1] = this.valueChecked;
		values[2] = this.name;
		return values;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getValueChecked() {
		return this.valueChecked;
	}

	public void setValueChecked(final String valueChecked) {
		this.valueChecked = valueChecked;
	}

}
