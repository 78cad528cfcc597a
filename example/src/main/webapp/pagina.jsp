<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.altedex.gov.br/infra/jsf" prefix="a" %>
<html><body>
<f:view>
<h:form id="f">
    <a:captcha id="captcha" imageWidth="150"/>
    <h:inputText id="resposta" value="#{exemploBean.entrada}" label="Código"><a:captchaValidator/></h:inputText>
    <a:commandButton id="botao" value="Abrir pelo botão" action="\#{exemploBean.abrir}" returnListener="#{exemploBean.aoRetornar}"/>
    <a:commandLink id="link" value="Abrir pelo link" action="\#{exemploBean.abrir}" returnListener="#{exemploBean.aoRetornar}"/>
    <a:dataTable id="tabela" value="\#{exemploBean.linhas}" var="l" rowSelection="multiple">
        <h:column><h:outputText value="#{l}"/></h:column>
    </a:dataTable>
    <h:messages id="msgs"/>
    <h:outputText id="resultado" value="#{exemploBean.resultado}"/>
    <p>${a:abbreviate('Página em JSP', 8)}</p>
</h:form>
</f:view>
</body></html>
