package br.gov.altedex.infra.view.jsf.component.html;

import java.util.ArrayList;
import java.util.List;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

/**
 * A table that keeps the selected row indexes and the row selection attributes across requests.
 */
public class HtmlDataTable extends org.apache.myfaces.component.html.ext.HtmlDataTable {

	public static final String COMPONENT_TYPE = "br.gov.altedex.myfaces.HtmlDataTable";
	public static final String DEFAULT_RENDERER_TYPE = "br.gov.altedex.myfaces.Table";

	private String rowSelection;

	private String rowSelectionTitle;

	private String selectionHeaderClass;

	/**
	 * A locally set value wins. Otherwise the bound expression is evaluated, and the result is
	 * null when neither exists.
	 */
	public String getSelectionHeaderClass() {
		if (this.selectionHeaderClass != null) {
			return this.selectionHeaderClass;
		}

		final ValueExpression vb = this.getValueExpression("selectionHeaderClass");
		if (vb != null) {
			return (String) vb.getValue(this.getFacesContext().getELContext());
		} else {
			return null;
		}
	}

	public void setSelectionHeaderClass(final String selectionHeaderClass) {
		this.selectionHeaderClass = selectionHeaderClass;
	}

	public String getRowSelectionTitle() {
		if (this.rowSelectionTitle != null) {
			return this.rowSelectionTitle;
		}

		final ValueExpression vb = this.getValueExpression("rowSelectionTitle");
		if (vb != null) {
			return (String) vb.getValue(this.getFacesContext().getELContext());
		} else {
			return null;
		}
	}

	public void setRowSelectionTitle(final String rowSelectionTitle) {
		this.rowSelectionTitle = rowSelectionTitle;
	}

	public String getRowSelection() {
		if (this.rowSelection != null) {
			return this.rowSelection;
		}

		final ValueExpression vb = this.getValueExpression("rowSelection");
		if (vb != null) {
			return (String) vb.getValue(this.getFacesContext().getELContext());
		} else {
			return null;
		}
	}

	public void setRowSelection(final String rowSelection) {
		this.rowSelection = rowSelection;
	}

	/**
	 * Clears the list in place, so any holder of the same list reference sees it empty.
	 */
	public void clearSelection() {
		this.getSelectedIndexes().clear();
	}

	public HtmlDataTable() {
		this.setRendererType(HtmlDataTable.DEFAULT_RENDERER_TYPE);
	}

	/**
	 * The five entries must match saveState: super, selectedIndexes, rowSelection,
	 * selectionHeaderClass, rowSelectionTitle.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void restoreState(final FacesContext facesContext, final Object state) {
		final Object[] stateArr = (Object[]) state;
		super.restoreState(facesContext, stateArr[0]);
		this.selectedIndexes = (List<Integer>) stateArr[1];
		this.rowSelection = (String) stateArr[2];
		this.selectionHeaderClass = (String) stateArr[3];
		this.rowSelectionTitle = (String) stateArr[4];
	}

	@Override
	public Object saveState(final FacesContext facesContext) {
		final Object[] state = new Object[5];
		state[0] = super.saveState(facesContext);
		state[1] = this.selectedIndexes;
		state[2] = this.rowSelection;
		state[3] = this.selectionHeaderClass;
		state[4] = this.rowSelectionTitle;
		return state;
	}

	/**
	 * Starts empty. The index list is saved and restored with the component state.
	 */
	private List<Integer> selectedIndexes = new ArrayList<Integer>();

	/**
	 * Retorna os índices selecionados na tabela
	 * 
	 * @return a lista de índices selecionados
	 */
	public List<Integer> getSelectedIndexes() {
		return this.selectedIndexes;
	}

	/**
	 * Altera a referência para a lista de índices selecionados
	 * 
	 * @param selectedIndexes
	 */
	public void setSelectedIndexes(List<Integer> selectedIndexes) {
		// A null argument becomes an empty list, so this setter never stores null.
		if (selectedIndexes == null) {
			selectedIndexes = new ArrayList<Integer>();
		}
		this.selectedIndexes = selectedIndexes;
	}

	/**
	 * Retorna o valor do objeto na primeira linha selecionada. Este é útil
	 * quando apenas uma linha foi selecionada. Ele retorna o valor de
	 * tabela.getValue() no índice selecionado. Caso não tenha nenhum linha
	 * selecionada, retornará null.
	 * 
	 * @return o valor do objeto na primeira linha selecionada
	 */
	public Object getSelectedRowData() {
		if ((this.selectedIndexes == null) || this.selectedIndexes.isEmpty()) {
			return null;
		}
		final Integer index = this.selectedIndexes.get(0);
		// The previous row index is restored afterwards, so the table's current row is left
		// unchanged.
		final Integer oldIndex = this.getDataModel().getRowIndex();
		this.getDataModel().setRowIndex(index);
		final Object value = this.getDataModel().getRowData();
		this.getDataModel().setRowIndex(oldIndex);
		return value;
	}

	/**
	 * Retorna uma lista dos objetos selecionados sobre tabela.getValue()
	 * 
	 * @return lista de objetos selecionados ou null caso não houver linhas
	 *         selecionadas
	 */
	public List<Object> getSelectedRows() {
		// Returns null, not an empty list, when nothing is selected.
		if ((this.selectedIndexes == null) || this.selectedIndexes.isEmpty()) {
			return null;
		}
		final List<Object> objects = new ArrayList<Object>();
		final Integer oldIndex = this.getDataModel().getRowIndex();
		for (final Integer index : this.selectedIndexes) {
			this.getDataModel().setRowIndex(index);
			final Object value = this.getDataModel().getRowData();
			// Rows whose data is null are skipped, so the result can be shorter than the index
			// list.
			if (value != null) {
				objects.add(value);
			}
		}
		this.getDataModel().setRowIndex(oldIndex);
		return objects;
	}
}
