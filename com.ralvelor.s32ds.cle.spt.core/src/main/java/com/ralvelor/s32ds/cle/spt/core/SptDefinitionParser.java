/*
 * Builds the SPT instruction model from XML files contributed through an extension point. parse
 * walks each "definition" contribution, locates its file in the contributing bundle and hands it
 * to parseDefinition. parseDefinition fills one holder per file with options, registers,
 * instructions and nested groups, then adds that holder to the shared root. Parsing is a single
 * pass in document order, and option and register lookups read the holder as it stands at that
 * moment, so what an instruction can reference depends on what was declared before it. Load
 * failures are logged and skip only the affected file.
 */
package com.ralvelor.s32ds.cle.spt.core;

import com.ralvelor.s32ds.cle.spt.model.ISptInstruction;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionGroup;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionOption;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionParam;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionsHolder;
import com.ralvelor.s32ds.cle.spt.model.ISptRegister;
import com.ralvelor.s32ds.cle.spt.model.SptDefinitions;
import com.ralvelor.s32ds.cle.spt.model.SptInstruction;
import com.ralvelor.s32ds.cle.spt.model.SptInstructionGroup;
import com.ralvelor.s32ds.cle.spt.model.SptInstructionOption;
import com.ralvelor.s32ds.cle.spt.model.SptInstructionParam;
import com.ralvelor.s32ds.cle.spt.model.SptInstructionsHolder;
import com.ralvelor.s32ds.cle.spt.model.SptRegister;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SptDefinitionParser {

	/**
	 * Each contribution to this id supplies a version and a file path relative to the contributing
	 * bundle.
	 */
	private static final String EXTENSION_POINT_SPT_DEFINITIONS = "com.ralvelor.s32ds.cle.spt.core.sptDefinitions";
	private static final String ELEMENT_OPTIONS = "options";
	private static final String ELEMENT_GROUP = "group";
	private static final String ELEMENT_DEFINITION = "definition";
	private static final String ELEMENT_INSTRUCTION = "instruction";
	private static final String ELEMENT_OPTION = "option";
	private static final String ELEMENT_PARAM = "param";
	private static final String ELEMENT_REGISTERS = "registers";
	private static final String ELEMENT_REGISTER = "register";
	private static final String ELEMENT_VALUE = "value";

	private static final String ATTRIBUTE_FILE = "file";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_ALIAS = "alias";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_COMMA = "comma";
	private static final String ATTRIBUTE_VERSION = "version";
	private static final String ATTRIBUTE_MASK = "mask";
	private static final String ATTRIBUTE_DEFAULT = "default";
	private static final String ATTRIBUTE_MNEMONICS = "mnemonics";

	private static final String MNEMONICS_SEPARATOR = ",";

	/**
	 * Extract SPT instructions from XML extensions.
	 *
	 * @return root of the parsed instructions
	 */
	public static SptDefinitions parse() {
		// A missing extension point is only a warning; callers always get a non-null, possibly
		// empty, SptDefinitions.
		IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT_SPT_DEFINITIONS);

		if (ep == null) {
			Activator.logWarning(String.format("No extension point '%s' found", EXTENSION_POINT_SPT_DEFINITIONS));
			return new SptDefinitions();
		}

		SptDefinitions root = new SptDefinitions();

		for (IExtension ext : ep.getExtensions()) {
			for (IConfigurationElement element : ext.getConfigurationElements()) {
				String sptVersion;
				// Other element kinds in the contribution are skipped silently.
				if (!ELEMENT_DEFINITION.equals(element.getName())) {
					continue;
				}

				// The contributor name identifies the bundle whose entry the file path is resolved
				// against.
				String bundle = element.getContributor().getName();
				sptVersion = element.getAttribute(ATTRIBUTE_VERSION);
				String file = element.getAttribute(ATTRIBUTE_FILE);

				// An empty or absent file attribute is logged with the version and skips this
				// entry; the version itself is not checked.
				if ((file == null) || file.isEmpty()) {
					reportInstructionsLoadError(sptVersion);
					continue;
				}

				parseDefinition(sptVersion, file, root, bundle);
			}
		}
		return root;
	}

	private static void parseDefinition(String sptVersion, String file, SptDefinitions root, String bundle) {
		try {
			// One holder per definition file, tagged with the version from the contribution rather
			// than anything inside the XML.
			SptInstructionsHolder holder = new SptInstructionsHolder(ISptInstructionsHolder.Type.INSTRUCTIONS, sptVersion);
			// FileLocator.resolve turns the bundle entry URL into one that can be opened as a
			// stream.
			URL resolvedUrl = FileLocator.resolve(Platform.getBundle(bundle).getEntry(file));

			try (BufferedInputStream bis = new BufferedInputStream(resolvedUrl.openConnection().getInputStream())) {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Entity references stay as their own nodes; they are not Elements, so the child
				// loops below skip them.
				factory.setExpandEntityReferences(false);
				DocumentBuilder parser = factory.newDocumentBuilder();
				// DefaultHandler ignores warnings and recoverable errors and throws only on fatal
				// ones, which surface as SAXException in the catch below.
				parser.setErrorHandler(new DefaultHandler());
				Element element = parser.parse(bis).getDocumentElement();

				// A file whose root is not "definition" is dropped without any log, and its holder
				// is never added to root.
				if (!ELEMENT_DEFINITION.equals(element.getNodeName())) {
					return;
				}

				// Only direct children of the root are read, in order; text and comment nodes are
				// skipped, and unknown element names fall through the switch.
				NodeList list = element.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					Node childNode = list.item(i);
					if (!(childNode instanceof Element)) {
						continue;
					}
					Element node = (Element) childNode;

					// Options and registers must come before the instructions that use them,
					// because getOption and parseParam look them up in the holder while each
					// instruction is parsed.
					switch (node.getNodeName()) {
					case ELEMENT_OPTIONS:
						parseOptions(node, holder);
						break;
					case ELEMENT_INSTRUCTION:
						holder.addInstruction(parseInstruction(node, null, holder));
						break;
					case ELEMENT_GROUP:
						holder.addInstruction(parseInstructionsGroup(node, null, holder));
						break;
					case ELEMENT_REGISTERS:
						parseRegisters(node, holder);
						break;
					}
				}

				// Reached only after the whole file has parsed, so a failing file leaves no
				// partial holder in root.
				root.addHolder(holder);
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// The logged text carries both the version and the parser's message.
			reportInstructionsLoadError(sptVersion + " [" + e.getMessage() + "]");
		}
	}

	/**
	 * Builds a group and recurses into nested groups, passing the enclosing group as each child's
	 * parent; params and options on the group itself are stored through addParam next to its
	 * instructions.
	 */
	private static ISptInstruction parseInstructionsGroup(Element node, ISptInstructionGroup holderGroup, ISptInstructionsHolder holder) {
		String groupName = node.getAttribute(ATTRIBUTE_NAME);
		// Mnemonics are split on commas without trimming: "a, b" yields "a" and " b", and a
		// missing attribute yields a single empty string.
		String[] mnemonics = node.getAttribute(ATTRIBUTE_MNEMONICS).split(MNEMONICS_SEPARATOR);
		ISptInstructionGroup group = new SptInstructionGroup(groupName, mnemonics, holderGroup);

		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (!(childNode instanceof Element)) {
				continue;
			}
			Element item = (Element) childNode;

			switch (item.getNodeName()) {
			case ELEMENT_GROUP:
				// The cast holds because parseInstructionsGroup returns the SptInstructionGroup it
				// created.
				ISptInstructionGroup instructionsGroup = (ISptInstructionGroup) parseInstructionsGroup(item, group, holder);
				group.addInstructionsGroup(instructionsGroup);
				break;
			case ELEMENT_INSTRUCTION:
				group.addInstruction(parseInstruction(item, group, holder));
				break;
			case ELEMENT_PARAM:
				group.addParam(parseParam(item, holder));
				break;
			case ELEMENT_OPTION:
				group.addParam(getOption(item, holder));
				break;
			}
		}
		return group;
	}

	/**
	 * Top-level instructions get a null group; only param and option children are read, and other
	 * child elements are ignored.
	 */
	private static ISptInstruction parseInstruction(Element node, ISptInstructionGroup group, ISptInstructionsHolder holder) {
		ISptInstruction instruction = new SptInstruction(
				node.getAttribute(ATTRIBUTE_NAME),
				node.getAttribute(ATTRIBUTE_ALIAS),
				node.getAttribute(ATTRIBUTE_MNEMONICS).split(MNEMONICS_SEPARATOR),
				group);

		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (!(childNode instanceof Element)) {
				continue;
			}
			Element item = (Element) childNode;

			switch (item.getNodeName()) {
			case ELEMENT_PARAM:
				instruction.addParam(parseParam(item, holder));
				break;
			case ELEMENT_OPTION:
				instruction.addParam(getOption(item, holder));
				break;
			}
		}
		return instruction;
	}

	/**
	 * Merges a reference to a global option from the options section with the local element. If
	 * the local element lists its own values, it replaces the global option outright; otherwise a
	 * copy of the global option is returned with the local comma flag. For example, a global
	 * "mode" referenced by an option named mode that has a comma attribute and no values yields a
	 * copy of the global mode that needs a comma. With no matching global, the local parse is used
	 * as is.
	 */
	private static ISptInstructionOption getOption(Element item, ISptInstructionsHolder holder) {
		ISptInstructionOption globalOption = holder.getOption(item.getAttribute(ATTRIBUTE_NAME));
		ISptInstructionOption localOption = parseOption(item);
		ISptInstructionOption option = null;
		if (globalOption != null) {
			if (!localOption.getValues().isEmpty()) {
				return localOption;
			}

			option = new SptInstructionOption(globalOption);
			option.setCommaNeeded(localOption.isCommaNeeded());
			return option;
		}
		return localOption;
	}

	private static ISptInstructionParam parseParam(Element item, ISptInstructionsHolder holder) {
		String paramName = item.getAttribute(ATTRIBUTE_NAME);
		// Any non-empty comma attribute turns the comma on, whatever its text.
		boolean isCommaNeeded = !item.getAttribute(ATTRIBUTE_COMMA).isEmpty();

		String paramType = item.getAttribute(ATTRIBUTE_TYPE);
		// Register lookup uses the type exactly as written; only when no register matches is the
		// type upper-cased and kept as a plain type name, so "int" becomes "INT".
		ISptRegister register = holder.getRegister(paramType);
		if (register != null) {
			return new SptInstructionParam(paramName, register, isCommaNeeded);
		}
		paramType = (paramType != null) ? paramType.toUpperCase() : "";
		return new SptInstructionParam(paramName, paramType, isCommaNeeded);
	}

	private static void parseRegisters(Element item, ISptInstructionsHolder holder) {
		// getElementsByTagName matches register elements at any depth under the section, not only
		// direct children, in document order.
		NodeList registers = item.getElementsByTagName(ELEMENT_REGISTER);
		for (int i = 0; i < registers.getLength(); i++) {
			Element register = (Element) registers.item(i);

			holder.addRegister(parseRegister(register));
		}
	}

	private static ISptRegister parseRegister(Element item) {
		String registerName = item.getAttribute(ATTRIBUTE_NAME);
		String registerMask = item.getAttribute(ATTRIBUTE_MASK);
		String registerDefaultValue = item.getAttribute(ATTRIBUTE_DEFAULT);

		// Name, mask and default are passed as raw strings; DOM getAttribute gives an empty string
		// for an absent attribute.
		return new SptRegister(registerName, registerMask, registerDefaultValue);
	}

	private static void parseOptions(Element item, ISptInstructionsHolder holder) {
		// Option elements are likewise matched at any depth, and each is added as a global option
		// for later getOption lookups.
		NodeList options = item.getElementsByTagName(ELEMENT_OPTION);
		for (int i = 0; i < options.getLength(); i++) {
			Element option = (Element) options.item(i);

			holder.addOption(parseOption(option));
		}
	}

	private static ISptInstructionOption parseOption(Element item) {
		String optionName = item.getAttribute(ATTRIBUTE_NAME);
		boolean isCommaNeeded = !item.getAttribute(ATTRIBUTE_COMMA).isEmpty();

		ISptInstructionOption option = new SptInstructionOption(optionName, isCommaNeeded);

		// Values come from value elements at any depth, in document order; an option without any
		// has an empty value list, which getOption reads as "use the global values".
		NodeList values = item.getElementsByTagName(ELEMENT_VALUE);
		for (int i = 0; i < values.getLength(); i++) {
			String value = values.item(i).getTextContent();
			value = (value != null) ? value : "";

			option.addValue(value);
		}
		return option;
	}

	private static void reportInstructionsLoadError(String sptVersion) {
		// Logged through the plugin activator; the caller carries on with the next definition.
		Activator.logError(NLS.bind("Unable to load instructions for {0}", sptVersion));
	}

}
