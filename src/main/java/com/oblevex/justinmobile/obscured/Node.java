/*
 * Holds a named node that links only upward through parent, with a numeric code and an active
 * flag. The no-argument constructor leaves it inactive with code 0, while the name constructor and
 * setCode both mark it active, so assigning a code reactivates a node.
 */
package com.oblevex.justinmobile.obscured;

/**
 *     Class node
 *     it has a parent, an active flag, a code and a name associated.
 */
public class Node {

    public boolean active = false;
    public int code = 0x0000;

    public Node parent = null;

    public String 	name;

    public Node() {
    }

    public void setActive(boolean a){
        active = a;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getCode() {
        return code;
    }

    public Node(String xname) {
        name 	= xname;
        active = true;
    }

    public void setCode(int xcode){
        code = xcode;
        setActive(true);
    }


    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean hasParent(){
        return this.parent != null;
    }

    public boolean isActive() {
        return active;
    }


}
