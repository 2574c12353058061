package com.example.webomaze2015.souqprimo.modals;

// The category products answer with the same product list as the new-arrivals endpoint.
public class GetProductsByCategoryIdModal extends NewArrivalsModalClass {
}
