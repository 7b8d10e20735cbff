// Part of the stub server (stand-in for the maker's server): the home screen's paths.
package com.example.shunkapos.stub;

public class HomePaths implements StubServer.Paths {

    @Override
    public void register(StubServer server) {
    }
}
