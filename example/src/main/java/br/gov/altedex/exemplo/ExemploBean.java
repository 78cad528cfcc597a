/*
 * Backs the example pages as a single request bean: each action either stores a text in resultado
 * for the page to print, adds a faces message, or throws, and returns null so JSF shows the same
 * view again. The two dialog actions are the exception and return navigation outcomes instead. The
 * tables are bound as components so that actions can read their selection. The three service
 * fields receive the same interface through three different injection annotations.
 */
package br.gov.altedex.exemplo;

import br.gov.altedex.infra.view.jsf.annotation.Service;
import br.gov.altedex.infra.view.jsf.application.ViewContext;
import br.gov.altedex.infra.view.jsf.component.html.HtmlDataTable;
import br.gov.altedex.infra.view.jsf.event.ReturnEvent;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Bean de requisição das páginas do exemplo; cada página usa só a sua parte.
 */
public class ExemploBean {

	/**
	 * Row order fixes the indexes that the tables post: for example, indexes 0 and 2 select Ana
	 * and Carla, and index 3 selects Daniel.
	 */
	private List<String> linhas = Arrays.asList("Ana", "Bruno", "Carla", "Daniel");

	/**
	 * Bound table that allows several selected rows; JSF sets it through setMultipla while
	 * building the view, before any action runs.
	 */
	private HtmlDataTable multipla;

	/**
	 * Bound table that allows one selected row, set through setUnica the same way.
	 */
	private HtmlDataTable unica;

	private String resultado;

	private String escolhido;

	private String valor;

	private String entrada;

	@EJB
	private ServicoExemplo ejb;

	@Resource(name = "servico/Recurso")
	private ServicoExemplo recurso;

	@Service(serverName = "exemplo")
	private ServicoExemplo servico;

	/** Tabelas: as linhas marcadas em cada uma. */
	public String mostrarSelecao() {
		// The multiple table gives a list and the single one gives the row itself, so the tabelas
		// test expects "multipla=[Ana, Carla] unica=Daniel". Both bindings must be present on the
		// page that calls this.
		resultado = "multipla=" + multipla.getSelectedRows() + " unica=" + unica.getSelectedRowData();
		return null;
	}

	/** Diálogo: abre a página de edição guardando esta. */
	public String abrir() {
		return "dialog:editar";
	}

	/** Diálogo: volta com o valor digitado. */
	public String confirmar() {
		// The value goes back to the view that opened the dialog, where aoRetornar receives it;
		// this call must come before the outcome is returned.
		ViewContext.getCurrentInstance().returnFromDialog(valor);
		return "voltar";
	}

	public void aoRetornar(ReturnEvent evento) {
		// Receives the ReturnEvent that the command renderers queue for the button or link that
		// opened the dialog, so the id tells which one it was: for example, "botao trouxe pelo
		// botão".
		resultado = evento.getComponent().getId() + " trouxe " + evento.getReturnValue();
	}

	/** Captcha: só chega aqui se o validador aceitar. */
	public String enviar() {
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Código aceito."));
		return null;
	}

	/** Tratador global de exceções. */
	public String falhar() {
		// Nothing catches this here; the integration test expects the general error page.
		throw new IllegalStateException("Falha proposital.");
	}

	/**
	 * Without the admin role, the call ends on the general error page instead of setting
	 * resultado.
	 */
	@RolesAllowed("admin")
	public String restrito() {
		resultado = "Método restrito executado.";
		return null;
	}

	@PermitAll
	public String livre() {
		resultado = "Método livre executado.";
		return null;
	}

	/** Injeção: os três campos chamam o objeto publicado no JNDI. */
	public String executar() {
		// The three fields reach the same implementation, so entrada "ola" gives "OLA (3)" three
		// times.
		resultado = "ejb=" + ejb.processar(entrada) + " resource=" + recurso.processar(entrada) + " service="
				+ servico.processar(entrada);
		return null;
	}

	public List<String> getLinhas() {
		return linhas;
	}

	public HtmlDataTable getMultipla() {
		return multipla;
	}

	public void setMultipla(HtmlDataTable multipla) {
		this.multipla = multipla;
	}

	public HtmlDataTable getUnica() {
		return unica;
	}

	public void setUnica(HtmlDataTable unica) {
		this.unica = unica;
	}

	public String getResultado() {
		return resultado;
	}

	public String getEscolhido() {
		return escolhido;
	}

	public void setEscolhido(String escolhido) {
		this.escolhido = escolhido;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getEntrada() {
		return entrada;
	}

	public void setEntrada(String entrada) {
		this.entrada = entrada;
	}
}
