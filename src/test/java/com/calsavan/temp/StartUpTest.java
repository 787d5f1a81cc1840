package com.calsavan.temp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest extends AppTest {
    @Test
    public void returningCustomerWithoutOrderEndsOnTheOrderScreen() {
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        assertEquals(1, data().m_obj_login.CustomerID);
    }
}
