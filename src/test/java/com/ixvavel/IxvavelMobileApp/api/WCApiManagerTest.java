package com.ixvavel.IxvavelMobileApp.api;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WCApiManagerTest extends BackendTestCase {

    private static LoginResponse login(String username, String password) {
        Answer<LoginResponse> answer = new Answer<>();
        WCApiManager.getInstance().login(new LoginRequest(username, password, null,
                System.currentTimeMillis(), "phone-1", null), answer, 1);
        assertNull(answer.await().error);
        return answer.response;
    }

    @Test
    public void loginGetsTheRegisteredUserBackAndRefusesAWrongPassword() {
        LoginResponse right = login("alice", "alice123");
        assertTrue(right.isSucceeded());
        assertEquals("alice", right.getMobileUser().getUsername());
        assertNotNull(right.getMobileUser().getMobileToken());

        LoginResponse wrong = login("alice", "not-her-password");
        assertFalse(wrong.isSucceeded());
        assertNull(wrong.getMobileUser());
        assertEquals("The username or password is incorrect.", wrong.getMessage());
    }
}
