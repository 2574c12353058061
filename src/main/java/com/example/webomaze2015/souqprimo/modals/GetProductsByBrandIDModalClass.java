package com.example.webomaze2015.souqprimo.modals;

// getbrandproducts answers with the same product list as the category endpoints.
public class GetProductsByBrandIDModalClass extends GetProductsByCategoryIdModal {
}
