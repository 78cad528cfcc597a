/*
 * Tests PushedView: saving a view root, serializing and deserializing the holder, then rebuilding
 * the tree with its field values; also, refusing a submitted value that cannot be serialized when
 * the view is saved. Each test first makes a mocked FacesContext current before building
 * components.
 */
package br.gov.altedex.infra.view.jsf.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.altedex.infra.view.jsf.FacesMock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.faces.component.UIForm;
import javax.faces.component.UIInput;
import javax.faces.component.UIOutput;
import javax.faces.component.UIViewRoot;

import org.junit.Test;

public class PushedViewTest {

	@Test
	public void viewGuardadaVoltaComOsValoresDosCamposMesmoDepoisDeSerializada() throws Exception {
		FacesMock.atual();
		UIViewRoot raiz = new UIViewRoot();
		raiz.setViewId("/pagina.xhtml");
		UIForm form = new UIForm();
		form.setId("f");
		raiz.getChildren().add(form);
		UIInput campo = new UIInput();
		campo.setId("campo");
		campo.setSubmittedValue("digitado");
		// The submitted text and the invalid flag are the state that the rebuilt input must keep.
		campo.setValid(false);
		form.getChildren().add(campo);
		UIOutput transiente = new UIOutput();
		// The transient child is not saved, so after the rebuild the form has only one child.
		transiente.setTransient(true);
		form.getChildren().add(transiente);

		PushedView guardada = new PushedView();
		assertFalse(guardada.hasView());
		guardada.setViewRoot(raiz);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(guardada);
		PushedView lida = (PushedView) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// After deserialization the view field is empty, so getViewRoot has to rebuild the tree
		// from the saved state, and hasView stays true.
		assertNull(lida.view);

		UIViewRoot volta = lida.getViewRoot();
		assertEquals("/pagina.xhtml", volta.getViewId());
		UIInput restaurado = (UIInput) volta.findComponent("f:campo");
		assertEquals("digitado", restaurado.getSubmittedValue());
		assertFalse(restaurado.isValid());
		assertEquals(1, volta.findComponent("f").getChildCount());
		assertTrue(lida.hasView());
	}

	@Test(expected = IllegalArgumentException.class)
	public void valorNaoSerializavelERecusadoAoGuardar() {
		FacesMock.atual();
		UIViewRoot raiz = new UIViewRoot();
		UIInput campo = new UIInput();
		// A plain Object is not Serializable, so setViewRoot must throw IllegalArgumentException
		// while saving, not later during serialization.
		campo.setSubmittedValue(new Object());
		raiz.getChildren().add(campo);
		new PushedView().setViewRoot(raiz);
	}
}
