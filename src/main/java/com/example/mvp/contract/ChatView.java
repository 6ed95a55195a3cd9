package com.example.mvp.contract;

/**
 * The chat-history model contract; ChatPresenter2 reaches it as ContactView.
 */
public interface ChatView extends ContactView {
}
