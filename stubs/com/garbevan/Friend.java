// Stand-in for the game network's client SDK: another user, named by the game.
package com.garbevan;

import java.io.Serializable;

public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public Friend(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
