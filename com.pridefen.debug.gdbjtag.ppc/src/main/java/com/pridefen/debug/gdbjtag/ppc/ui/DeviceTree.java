/*
 * Builds a vendor, family and device tree from underscore-separated names and feeds it to a JFace
 * tree viewer. initializeRootNode walks each name down from an unlabelled root, reusing a child
 * with the same label or adding one, so repeated names add no nodes. getElements and getChildren
 * return a node's children, with null input standing for the root, so initializeRootNode must run
 * first. constructVendorFamilyDevice joins a leaf's labels back into the name.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DeviceTree implements ITreeContentProvider
{
	Node rootNode;
	
	public static class Node
	{
		String label;
		Node parent;
		
		ArrayList<Node> children = new ArrayList<Node>();

		Node() {}
	}
	
	public void initializeRootNode(ArrayList<String> deviceList)
	{
		rootNode = new Node();
		for(String device : deviceList) {
			// Only the first three parts are used, so "A_B_C" gives vendor A, family B and device
			// C; fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] vendorFamilyDevice = device.split("_");
			
			Node vendor = searchNodes(vendorFamilyDevice[0], rootNode);
			Node family = searchNodes(vendorFamilyDevice[1], vendor);
			searchNodes(vendorFamilyDevice[2], family);
		}	
	}
	
	public static String constructVendorFamilyDevice(Node leaf)
	{
		try {
			String result = leaf.parent.parent.label + '_';
			result += leaf.parent.label + '_';
			result += leaf.label;
			return result;
		} catch (NullPointerException e) {
			return null;
		}
	}
		
	
	/**
	 * Searches the children by label, one by one; a miss appends a new child, so children keep the
	 * order they were first seen in.
	 */
	private Node searchNodes(String key, Node parent)
	{
		Iterator<Node> iterator = parent.children.iterator();
		while(iterator.hasNext()) {
			Node currentKey = iterator.next();
			if(currentKey.label.equals(key)) {
				return currentKey;
			}
		}		
		
		Node temp = new Node();
		temp.label = key;
		temp.parent = parent;
		parent.children.add(temp);
		
		return temp;
	}


	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

	@Override
	public Object[] getElements(Object inputElement) {
		ArrayList<Node> elements;
		
		if(inputElement == null) {
			elements = rootNode.children;
		} else {
			elements = ((Node)inputElement).children;
		}
		
		return elements.toArray(new Node[elements.size()]);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return getElements(parentElement);
	}

	@Override
	public Object getParent(Object element) {
		return ((Node)element).parent;
	}

	@Override
	public boolean hasChildren(Object element) {
		return isParent(element);
	}
	
	public static boolean isParent(Object element)
	{
		if(((Node)element).children.size() > 0) {
			return true;
		}
		return false;
	}

}
