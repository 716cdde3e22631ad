/*
 * Extends the Echo2 window pane peer with minimize, restore and maximize buttons, which a
 * dedicated client script and message processor handle. getImage supplies the three button icons,
 * using a component property when one is set and a bundled default otherwise. Client updates with
 * those three names become component properties. renderAdd lets the superclass build its init
 * message first, then finds it with XPath by element id, points it at the DSC processor and adds
 * the button attributes. renderDispose writes its own dispose directive, and renderUpdate reroutes
 * the dispose message that a full replace produces, so every change goes through the current
 * ServerMessage DOM.
 */
package dsc.echo2app.component.syncpeer;

import com.sun.org.apache.xpath.internal.XPathAPI;

import dsc.echo2app.component.DscWindowPane;

import javax.xml.transform.TransformerException;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.image.ImageTools;
import nextapp.echo2.webcontainer.propertyrender.InsetsRender;
import nextapp.echo2.webcontainer.syncpeer.WindowPanePeer;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.service.JavaScriptService;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * <code>DscWindowPane</code>의 <code>SyncPeer</code>로 전용 JS 클래스를 제공한다.
 */
public class DscWindowPanePeer extends WindowPanePeer {

	/** 최소화 아이콘의 이미지 아이디 */
	private static final String IMAGE_ID_MINIMIZE_ICON = "minimize";

	/** 원래 크기 아이콘의 이미지 아이디 */
	private static final String IMAGE_ID_RESTORE_ICON = "restore";

	/** 최대화 아이콘의 이미지 아이디 */
	private static final String IMAGE_ID_MAXIMIZE_ICON = "maximize";

	/** 기본 최소화 버튼의 이미지 */
	private static final ImageReference DEFAULT_MINIMIZE_ICON = new ResourceImageReference(
			"/dsc/echo2app/component/resource/image/DefaultMinimizeButton.gif");

	/** 기본 원래 크기 버튼의 이미지 */
	private static final ImageReference DEFAULT_RESTORE_ICON = new ResourceImageReference(
			"/dsc/echo2app/component/resource/image/DefaultRestoreButton.gif");

	/** 기본 최대화 버튼의 이미지 */
	private static final ImageReference DEFAULT_MAXIMIZE_ICON = new ResourceImageReference(
			"/dsc/echo2app/component/resource/image/DefaultMaximizeButton.gif");

	/**
	 * Registered in the static block below; renderAdd and renderDispose both add its id as a
	 * library so the client loads DscWindowPane.js.
	 */
	public static final Service DSC_WINDOW_PANE_SERVICE = JavaScriptService.forResource("Dsc.WindowPane",
			"/dsc/echo2app/component/resource/js/DscWindowPane.js");
	static {
		WebRenderServlet.getServiceRegistry().add(DSC_WINDOW_PANE_SERVICE);
	}

	public DscWindowPanePeer() {
		super();
	}

	/**
	 * @see nextapp.echo2.webcontainer.syncpeer.AbstractComponentSynchronizePeer
	 *      #getImage(nextapp.echo2.app.Component, java.lang.String)
	 */
	public ImageReference getImage(Component component, String imageId) {
		// Each of the three button ids returns the matching component property, or the bundled gif
		// when that property is unset; any other id, such as the superclass's own icons, is passed
		// to the superclass.
		if (IMAGE_ID_MINIMIZE_ICON.equals(imageId)) {
			return (ImageReference) component.getRenderProperty("minimizeIcon",
					DEFAULT_MINIMIZE_ICON);
		} else if (IMAGE_ID_RESTORE_ICON.equals(imageId)) {
			return (ImageReference) component.getRenderProperty("restoreIcon",
					DEFAULT_RESTORE_ICON);
		} else if (IMAGE_ID_MAXIMIZE_ICON.equals(imageId)) {
			return (ImageReference) component.getRenderProperty("maximizeIcon",
					DEFAULT_MAXIMIZE_ICON);
		} else {
			return super.getImage(component, imageId);
		}
	}

	/**
	 * 클라이언트로 부터 전달된 DOM PropertyUpdate 메시지를 처리한다.
	 * 
	 * @param ci
	 *            현재 활성화된 <code>ContainerInstance</code> 인스턴스
	 * @param component
	 *            업데이트 되는 컴포넌트
	 * @param propertyElement
	 *            업데이트 항목을 가지고 있는 엘리먼트
	 * @see nextapp.echo2.webcontainer.RemoteClientPropertyUpdateProcessor
	 *      #processPropertyUpdate(nextapp.echo2.webcontainer.ContainerInstance,
	 *      nextapp.echo2.app.Component, org.w3c.dom.Element)
	 */
	public void processPropertyUpdate(ContainerInstance ci, Component component, Element propertyElement) {
		// Only minimize, restore and maximize are handled here, each stored as the raw client
		// string through setComponentProperty for the component's input processing; every other
		// property name goes to the inherited window pane handling.
		String propertyName = propertyElement.getAttribute("name");

		if ("minimize".equals(propertyName)) {
			ci.getUpdateManager().getClientUpdateManager().setComponentProperty(component, "minimize",
					propertyElement.getAttribute("value"));
		} else if ("restore".equals(propertyName)) {
			ci.getUpdateManager().getClientUpdateManager().setComponentProperty(component, "restore",
					propertyElement.getAttribute("value"));
		} else if ("maximize".equals(propertyName)) {
			ci.getUpdateManager().getClientUpdateManager().setComponentProperty(component, "maximize",
					propertyElement.getAttribute("value"));
		} else {
			super.processPropertyUpdate(ci, component, propertyElement);
		}
	}

	/**
	 * @see nextapp.echo2.webcontainer.AbstractRenderPeer
	 *      #renderAdd(nextapp.echo2.webcontainer.RenderContext,
	 *      nextapp.echo2.app.update.ServerComponentUpdate, java.lang.String,
	 *      nextapp.echo2.app.Component)
	 */
	public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component) {
		// The superclass must run first, because the init message-part it writes is what the XPath
		// lookups below search for.
		super.renderAdd(rc, update, targetId, component);
		
		DscWindowPane windowPane = (DscWindowPane) component;

		String elementId = ContainerInstance.getElementId(windowPane);

		ServerMessage serverMessage = rc.getServerMessage();
		
		Element messagePartGroupElement = serverMessage.getPartGroup(ServerMessage.GROUP_ID_UPDATE);
		Element messagePartElement = null;
		
		Element initElement = null;
		
		try {
			// 상위 클래스가 만든 init 메시지를 DSC 전용 프로세서로 넘긴다.
			messagePartElement =
		            (Element) XPathAPI.selectSingleNode(messagePartGroupElement,
		            		"//message-part[init/@eid='" + elementId +"']");
			
			// A leading "//" searches the whole message document from its root, and the eid
			// predicate narrows the match to this pane's init directive.
			if (messagePartElement != null){
				// Only the stock processor name is replaced. The processor attribute belongs to
				// the whole message-part, so every other init directive in that part is routed to
				// the DSC processor too.
				if(messagePartElement.getAttribute("processor").equals("EchoWindowPane.MessageProcessor")){
					messagePartElement.setAttribute("processor","DscEchoWindowPane.MessageProcessor");
				}
			}
			
			// The steps below write into this element; if the lookup finds nothing or throws, it
			// stays null.
			initElement =
				(Element) XPathAPI.selectSingleNode(messagePartGroupElement,
					"//message-part/init[@eid='" + elementId +"']");

		} catch (DOMException e) {
			// XPath failures are only printed, and rendering continues to the attribute steps.
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		serverMessage.addLibrary(DSC_WINDOW_PANE_SERVICE.getId());

		// The defaults differ per flag: a pane with none of the three properties set sends
		// minimizable="true", restorable="false" and maximizable="true".
		Boolean minimizableBoolean = (Boolean) windowPane.getRenderProperty("minimizable");
		boolean minimizable = minimizableBoolean == null ? true : minimizableBoolean.booleanValue();
		initElement.setAttribute("minimizable", minimizable ? "true" : "false");

		Boolean restorableBoolean = (Boolean) windowPane.getRenderProperty("restorable");
		boolean restorable = restorableBoolean == null ? false : restorableBoolean.booleanValue();
		initElement.setAttribute("restorable", restorable ? "true" : "false");

		Boolean maximizableBoolean = (Boolean) windowPane.getRenderProperty("maximizable");
		boolean maximizable = maximizableBoolean == null ? true : maximizableBoolean.booleanValue();
		initElement.setAttribute("maximizable", maximizable ? "true" : "false");
		
		// 최초에 toFront를 지시하기 위해서
		String toFront = (String) windowPane.getRenderProperty("tofront");
		// Any non-null tofront string triggers the flag, and its content is ignored; clearing the
		// property makes it a one-shot, so a later renderAdd of the same pane sends no tofront
		// unless it is set again.
		if (toFront != null) {
			windowPane.setProperty("tofront", null);
			initElement.setAttribute("tofront", "true");
		}

		// zIndex가 9000 이상이면 클라이언트에 전달한다.
		int zIndex = windowPane.getZIndex();
		if (zIndex >= 9000) {
			initElement.setAttribute("z-index", Integer.toString(zIndex));
		}

		// Icon attributes are written only for buttons that are enabled. The URI from ImageTools
		// names this peer and the image id, so the image is later resolved through getImage above.
		if (minimizable && getImage(windowPane, IMAGE_ID_MINIMIZE_ICON) != null) {
			initElement.setAttribute("minimize-icon", ImageTools.getUri(rc, this, windowPane, IMAGE_ID_MINIMIZE_ICON));
			// Insets are optional per icon and are sent only when set.
			Insets minimizeIconInsets = (Insets) windowPane.getRenderProperty("minimizeIconInsets");
			if (minimizeIconInsets != null) {
				initElement.setAttribute("minimize-icon-insets", InsetsRender.renderCssAttributeValue(minimizeIconInsets));
			}
		}
		if (restorable && getImage(windowPane, IMAGE_ID_RESTORE_ICON) != null) {
			initElement.setAttribute("restore-icon", ImageTools.getUri(rc, this, windowPane, IMAGE_ID_RESTORE_ICON));
			Insets restoreIconInsets = (Insets) windowPane.getRenderProperty("restoreIconInsets");
			if (restoreIconInsets != null) {
				initElement.setAttribute("restore-icon-insets", InsetsRender.renderCssAttributeValue(restoreIconInsets));
			}
		}
		if (maximizable && getImage(windowPane, IMAGE_ID_MAXIMIZE_ICON) != null) {
			initElement.setAttribute("maximize-icon", ImageTools.getUri(rc, this, windowPane, IMAGE_ID_MAXIMIZE_ICON));
			Insets maximizeIconInsets = (Insets) windowPane.getRenderProperty("maximizeIconInsets");
			if (maximizeIconInsets != null) {
				initElement.setAttribute("maximize-icon-insets", InsetsRender.renderCssAttributeValue(maximizeIconInsets));
			}
		}
	}

	/**
	 * @see nextapp.echo2.webcontainer.AbstractRenderPeer
	 *      #renderDispose(nextapp.echo2.webcontainer.RenderContext,
	 *      nextapp.echo2.app.update.ServerComponentUpdate,
	 *      nextapp.echo2.app.Component)
	 */
	public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component) {

		// The superclass is not called here, so the only dispose message for the pane is the DSC
		// directive written below, together with the script library.
		ServerMessage serverMessage = rc.getServerMessage();
		serverMessage.addLibrary(DSC_WINDOW_PANE_SERVICE.getId());

		renderDisposeDirective(rc, (WindowPane) component);
	}

	/**
	 * 윈도우 컴포넌트의 해당 부분 엘리먼트를 제거하기 위해서 스크립트에 메세징 한다.
	 * 
	 * @param rc
	 *            렌더 컨텍스트
	 * @param windowPane
	 *            제거되는 윈도우
	 */
	private void renderDisposeDirective(RenderContext rc, WindowPane windowPane) {
		String elementId = ContainerInstance.getElementId(windowPane);
		
		ServerMessage serverMessage = rc.getServerMessage();
		// appendPartDirective adds a message-part in the "preremove" group for the DSC processor,
		// with a "dispose" element that identifies the pane by eid.
		Element initElement = serverMessage.appendPartDirective("preremove",
			"DscEchoWindowPane.MessageProcessor", "dispose");
		
		initElement.setAttribute("eid", elementId);
	}

	public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
		// The superclass decides whether a full replace is needed, and that result is returned
		// unchanged; only the true case gets extra work.
		boolean fullReplace = super.renderUpdate(rc, update, targetId);

		if (fullReplace) {
			// 전체 교체 시 상위 클래스가 만든 dispose 메시지를 DSC 전용 프로세서로 넘긴다.
			String elementId = ContainerInstance.getElementId((WindowPane) update.getParent());
			ServerMessage serverMessage = rc.getServerMessage();
			// "preremove" is the same group that renderDisposeDirective writes to, and it is where
			// the superclass's dispose message is searched for.
			Element messagePartGroupElement = serverMessage.getPartGroup("preremove");
			Element messagePartElement = null;
			
			try {
				// The eid comes from the update's parent, the window pane being replaced, so only
				// its dispose message-part matches; as in renderAdd, a part whose processor is
				// already non-stock is left alone.
				messagePartElement =
			            (Element) XPathAPI.selectSingleNode(messagePartGroupElement,
			            		"//message-part[dispose/@eid='" + elementId +"']");
				
				if (messagePartElement != null){
					if(messagePartElement.getAttribute("processor").equals("EchoWindowPane.MessageProcessor")){
						messagePartElement.setAttribute("processor","DscEchoWindowPane.MessageProcessor");
					}
				}

			} catch (DOMException e) {
				// As in renderAdd, failures are printed and the superclass result is still
				// returned.
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}

		return fullReplace;
	}
}
