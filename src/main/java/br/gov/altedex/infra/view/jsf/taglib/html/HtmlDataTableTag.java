/*
 * Extends the MyFaces data table tag so it builds the project's HtmlDataTable with three
 * row-selection attributes: rowSelection, rowSelectionTitle and selectionHeaderClass.
 * setProperties copies each one to the component as an unevaluated value expression, and release
 * clears them.
 */
package br.gov.altedex.infra.view.jsf.taglib.html;

import br.gov.altedex.infra.view.jsf.component.html.HtmlDataTable;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;

public class HtmlDataTableTag extends org.apache.myfaces.taglib.html.ext.HtmlDataTableTag
{
	private ValueExpression rowSelection;
	
	private ValueExpression rowSelectionTitle;
	
	private ValueExpression selectionHeaderClass;
	
	public void setSelectionHeaderClass(ValueExpression selectionHeaderClass)
	{
		this.selectionHeaderClass = selectionHeaderClass;
	}
	
	public void setRowSelectionTitle(ValueExpression rowSelectionTitle)
	{
		this.rowSelectionTitle = rowSelectionTitle;
	}
	
	@Override
	public String getComponentType()
	{
		return HtmlDataTable.COMPONENT_TYPE;
	}
	
	@Override
	public String getRendererType()
	{
		return HtmlDataTable.DEFAULT_RENDERER_TYPE;
	}
	
	/**
	 * Coluna que ira conter os checks
	 */
	public void setRowSelection(ValueExpression rowSelection)
	{
		this.rowSelection = rowSelection;
	}
	
	/**
	 * @see org.apache.myfaces.taglib.html.ext.HtmlDataTableTag#setProperties(javax.faces.component.UIComponent)
	 */
	@Override
	protected void setProperties(UIComponent component)
	{
		// Checked before super.setProperties so a wrong component type fails at once with both
		// class names.
		if (!(component instanceof HtmlDataTable))
			throw new IllegalArgumentException("Component " + component.getClass().getName() + " is no " + HtmlDataTable.class.getName());
		
		super.setProperties(component);
		
		// Only attributes present on the tag are bound, so missing ones leave the component's
		// defaults. The plain UIComponent reference is enough because setValueExpression is
		// defined there.
		if (this.rowSelection != null)
		{
			component.setValueExpression("rowSelection", this.rowSelection);
		}
		
		if (this.rowSelectionTitle != null)
		{
			component.setValueExpression("rowSelectionTitle", this.rowSelectionTitle);
		}
		
		if (this.selectionHeaderClass != null)
		{
			component.setValueExpression("selectionHeaderClass", this.selectionHeaderClass);
		}
	}
	
	@Override
	public void release()
	{
		// Clearing after super.release keeps a pooled handler from passing these expressions to
		// its next use.
		super.release();
		
		this.rowSelection = null;
		this.rowSelectionTitle = null;
		this.selectionHeaderClass = null;
	}
}
