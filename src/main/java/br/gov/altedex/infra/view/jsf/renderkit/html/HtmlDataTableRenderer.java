/*
 * Extends the Tomahawk table renderer so that a table whose rowSelection is "single" or "multiple"
 * gets an extra leftmost column of radio buttons or checkboxes. beforeColumn writes one selection
 * cell per row before column 0, and beforeColumnHeaderOrFooter writes the matching header or
 * footer cell. The facet header and footer rows widen their colspan by one to cover that extra
 * column. On decode, the submitted values under the shared input name are read back into the
 * table's selected index list.
 */
package br.gov.altedex.infra.view.jsf.renderkit.html;

import br.gov.altedex.infra.view.jsf.component.html.HtmlDataTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.component.UIOutput;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.renderkit.html.ext.HtmlTableRenderer;
import org.apache.myfaces.shared_tomahawk.renderkit.html.HtmlTableRendererBase;

public class HtmlDataTableRenderer extends HtmlTableRenderer {

	@Override
	protected void beforeColumn(FacesContext facesContext, UIData uiData, int columnIndex) throws IOException {
		// Acting only at column 0 writes the selection cell once per row, before the real columns;
		// the column is rebuilt for every row because its markup depends on the current row index.
		if (columnIndex == 0 && uiData instanceof HtmlDataTable) {
			HtmlDataTable uiDataTable = (HtmlDataTable) uiData;
			if (hasSelectionColumn(uiDataTable)) {
				UIColumn column = createSelectUIColumn(uiDataTable);
				HtmlTableRendererBase.Styles styles = getStyles(uiData);
				encodeColumnChild(facesContext, FacesContext.getCurrentInstance().getResponseWriter(), uiData, column,
						styles, 0);

			}
		}
		// The base call comes after the selection cell, so the table's own first column follows
		// it.
		super.beforeColumn(facesContext, uiData, columnIndex);
	}

	public boolean hasSelectionColumn(HtmlDataTable uiDataTable) {
		// Any other value, including null, means no selection column.
		return "single".equals(uiDataTable.getRowSelection()) || "multiple".equals(uiDataTable.getRowSelection());
	}

	@Override
	protected void renderTableFooterRow(FacesContext facesContext, ResponseWriter writer, UIComponent component,
			UIComponent footerFacet, String footerStyleClass, int colspan) throws IOException {
		// The cast requires every component rendered here to be an HtmlDataTable; with a selection
		// column, a facet colspan of 3 becomes 4.
		colspan = hasSelectionColumn((HtmlDataTable) component) ? colspan + 1 : colspan;
		super.renderTableFooterRow(facesContext, writer, component, footerFacet, footerStyleClass, colspan);
	}

	@Override
	protected void renderTableHeaderRow(FacesContext facesContext, ResponseWriter writer, UIComponent component,
			UIComponent headerFacet, String headerStyleClass, int colspan) throws IOException {
		colspan = hasSelectionColumn((HtmlDataTable) component) ? colspan + 1 : colspan;
		super.renderTableHeaderRow(facesContext, writer, component, headerFacet, headerStyleClass, colspan);
	}

	@Override
	protected void beforeColumnHeaderOrFooter(FacesContext facesContext, UIData uiData, boolean header, int columnIndex)
			throws IOException {
		if (columnIndex == 0 && uiData instanceof HtmlDataTable) {
			HtmlDataTable uiDataTable = (HtmlDataTable) uiData;
			if (hasSelectionColumn(uiDataTable)) {
				UIColumn column = createHeaderColumn(uiDataTable);

				// Header and footer cells take their class from the table's first child column,
				// through the two resolvers below.
				String style = header ? getColumnHeaderClass(uiDataTable, 0) : getColumnFooterClass(uiDataTable, 0);
				renderColumnChildHeaderOrFooterRow(facesContext, FacesContext.getCurrentInstance().getResponseWriter(),
						column, style, header);
			}
		}
		super.beforeColumnHeaderOrFooter(facesContext, uiData, header, columnIndex);
	}

	/**
	 * Resolution order: the table's selectionHeaderClass, then the first column's
	 * "headerstyleClass" attribute, then its "headerClass", then the table's headerClass; "" when
	 * none is set. The table needs at least one child, or get(0) throws.
	 */
	private String getColumnHeaderClass(HtmlDataTable uiDataTable, int columnIndex) {
		UIComponent columnComponent = uiDataTable.getChildren().get(columnIndex);
		String style = uiDataTable.getSelectionHeaderClass();
		if (style == null) {
			style = (String) columnComponent.getAttributes().get("headerstyleClass");
			if (style == null) {
				style = (String) columnComponent.getAttributes().get("headerClass");
				if (style == null) {
					style = uiDataTable.getHeaderClass();
				}
			}
		}
		return style != null ? style : "";
	}

	/**
	 * Same chain as the header resolver, except that no selection-specific class comes first.
	 */
	private String getColumnFooterClass(HtmlDataTable uiDataTable, int columnIndex) {
		UIComponent columnComponent = uiDataTable.getChildren().get(columnIndex);
		String style = (String) columnComponent.getAttributes().get("footerstyleClass");
		if (style == null) {
			style = (String) columnComponent.getAttributes().get("footerClass");
			if (style == null) {
				style = uiDataTable.getFooterClass();
			}
		}
		return style != null ? style : "";
	}

	/**
	 * The header cell uses the table's "selectionHeader" facet when present; otherwise it uses a
	 * UIOutput whose value is a single space.
	 */
	protected UIColumn createHeaderColumn(HtmlDataTable uiDataTable) {
		UIColumn column = new UIColumn();
		UIComponent headerComponent = uiDataTable.getFacets().get("selectionHeader");
		if (headerComponent == null) {
			headerComponent = new UIOutput();
			headerComponent.getAttributes().put("value", " ");
		}
		column.getFacets().put("header", headerComponent);
		return column;
	}

	protected UIColumn createSelectUIColumn(HtmlDataTable uiData) {
		final UIColumn column = new UIColumn();
		String selectId = getSelectionComponentId(uiData);
		// Only "single" yields radio buttons; "multiple", the only other value that reaches here,
		// yields checkboxes.
		String type = "single".equals(uiData.getRowSelection()) ? "radio" : "checkbox";

		// Compares against the current row index, so with selected indexes [2, 5] only rows 2 and
		// 5 render as checked.
		boolean isCurrentRowSelected = uiData.getSelectedIndexes() != null
				&& uiData.getSelectedIndexes().contains(uiData.getRowIndex());

		String rowTitle = uiData.getRowSelectionTitle();
		if (rowTitle == null) {
			rowTitle = "";
		}

		StringBuilder inputText = new StringBuilder();
		// Every row shares the same name and id, so all checked values are submitted under one
		// parameter, the one decode reads.
		inputText.append(" <input name=\"" + selectId + "\" ");
		inputText.append(" title=\"" + rowTitle + "\" ");
		inputText.append(" alt=\"" + rowTitle + "\" ");
		inputText.append(" id=\"" + selectId + "\" ");
		inputText.append(" type=\"" + type + "\" ");
		inputText.append((isCurrentRowSelected) ? " checked=\"checked\" " : "");
		// The value is the row index itself, which decode parses back into an Integer.
		inputText.append(" value=\"" + uiData.getRowIndex() + "\" ");
		inputText.append("/>");

		HtmlOutputText selectComponent = new HtmlOutputText();

		// Escaping is off so the built string is written as HTML markup rather than as visible
		// text.
		selectComponent.setEscape(false);
		selectComponent.setValue(inputText.toString());

		column.getChildren().add(selectComponent);

		return column;
	}

	@SuppressWarnings("static-method")
	protected String getSelectionComponentId(HtmlDataTable uiData) {
		// Uses the component's own id, not its client id; a table with id "t" yields "t:selected".
		return uiData.getId() + ":selected";
	}

	@SuppressWarnings({ "unchecked", "boxing" })
	@Override
	public void decode(FacesContext context, UIComponent component) {
		// The base decoding runs first; the selection update follows it.
		super.decode(context, component);

		if (component instanceof HtmlDataTable) {
			HtmlDataTable uiDataTable = (HtmlDataTable) component;

			Map<String, String[]> params = context.getExternalContext().getRequestParameterValuesMap();

			// Null when no radio button or checkbox was checked on the page.
			String[] selectedIndexesStr = params.get(getSelectionComponentId(uiDataTable));

			if ("multiple".equals(uiDataTable.getRowSelection())) {
				Integer first = uiDataTable.getFirst();

				// A negative first row is treated as 0.
				if (first < 0) {
					first = 0;
				}

				// Last row index of the current page; with rows 0 all rows are shown, so the span
				// is the row count. Example: first 20, rows 10 gives last 29.
				Integer last = first + (uiDataTable.getRows() == 0 ? uiDataTable.getRowCount() : uiDataTable.getRows())
						- 1;

				// Indexes outside first..last are left untouched, so selections made on other
				// pages survive paging.
				List<Integer> indexes = uiDataTable.getSelectedIndexes();

				// remove all indexes in the current page
				Iterator<Integer> iterator = indexes.iterator();
				while (iterator.hasNext()) {
					Integer selectedIndex = iterator.next();
					if (selectedIndex >= first && selectedIndex <= last) {
						iterator.remove();
					}
				}

				// add the checked rows in the current page
				if (selectedIndexesStr != null && selectedIndexesStr.length > 0) {
					List<Integer> newIndexes = new ArrayList<Integer>();
					for (String indexStr : selectedIndexesStr) {
						// A non-numeric parameter value makes new Integer throw
						// NumberFormatException.
						newIndexes.add(new Integer(indexStr));
					}
					uiDataTable.getSelectedIndexes().addAll(newIndexes);
				}
			} else if (selectedIndexesStr != null && selectedIndexesStr.length == 1) {
				uiDataTable.getSelectedIndexes().clear();
				uiDataTable.getSelectedIndexes().add(new Integer(selectedIndexesStr[0]));
			}
		}

	}
}
