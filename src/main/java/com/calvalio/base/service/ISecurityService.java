package com.calvalio.base.service;

/**
 * The real-name SDK, injected by type into the real-name pages, which hand it to their presenter.
 */
public interface ISecurityService {
}
